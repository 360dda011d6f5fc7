/*
 * Checks the helper rules the playlist screens rely on, with Robolectric supplying the resources
 * for the sentences. DateTimeUtils turns seconds into zero-padded minutes and seconds. TracksUtils
 * picks a singular or plural track-count sentence and removes tracks by id. GenericTrack converts
 * to and from DailymotionTrack. Each test builds its own objects, so the tests share no state.
 */
package com.orange.labs.myplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.utils.DateTimeUtils;
import com.orange.labs.myplaylists.utils.TracksUtils;
import com.orange.labs.myplaylists.utils.dailymotion.models.DailymotionTrack;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small rules the playlist screens rest on: durations, track counts, removal, Dailymotion conversions. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void durationsAreZeroPaddedMinutesAndSeconds() {
		assertEquals("00:00", DateTimeUtils.getDurationString(0L));
		assertEquals("01:15", DateTimeUtils.getDurationString(75L));
		assertEquals("10:09", DateTimeUtils.getDurationString(609L));
		// Minutes do not roll over into hours: 3700 seconds is 61 minutes and 40 seconds.
		assertEquals("61:40", DateTimeUtils.getDurationString(3700L));
	}

	@Test
	public void trackCountsAndRemoval() {
		// Zero uses the plural form, as does 2; only 1 is singular.
		assertEquals("0 titres", TracksUtils.getTracksNumberSentence(RuntimeEnvironment.getApplication(), 0));
		assertEquals("1 titre", TracksUtils.getTracksNumberSentence(RuntimeEnvironment.getApplication(), 1));
		assertEquals("2 titres", TracksUtils.getTracksNumberSentence(RuntimeEnvironment.getApplication(), 2));

		Playlist playlist = new Playlist();
		GenericTrack a = new GenericTrack(), b = new GenericTrack(), c = new GenericTrack();
		a.setTrackId(1L);
		b.setTrackId(2L);
		// b and c share id 2; removing id 2 takes out only the first match, b, and keeps c.
		c.setTrackId(2L);
		playlist.setTracks(new ArrayList<GenericTrack>(Arrays.asList(a, b, c)));
		TracksUtils.removeTrackFromPlaylist(2L, playlist);
		assertEquals(Arrays.asList(a, c), playlist.getTracks());
		// An id no track has leaves the list unchanged.
		TracksUtils.removeTrackFromPlaylist(9L, playlist);
		assertEquals(2, playlist.getTracks().size());
	}

	@Test
	public void dailymotionConversionsKeepTheVideo() {
		DailymotionTrack video = new DailymotionTrack();
		video.setTrackId("x1a08");
		video.setTrackTitle("Violin");
		video.setTrackDuration(75L);
		video.setTrackThumbnail("thumb");
		video.setTrackChannel("news");
		// The video id becomes the external id, stream and preview become empty strings, album
		// stays null, and the track is marked as Dailymotion.
		GenericTrack track = GenericTrack.fromDailymotionTrack(video);
		assertEquals("x1a08", track.getTrackExternalId());
		assertEquals("", track.getTrackStream());
		assertEquals("", track.getTrackPreview());
		assertNull(track.getTrackAlbum());
		assertTrue(track.isDailymotionTrack());
		DailymotionTrack back = GenericTrack.toDailymotionTrack(track);
		assertEquals("x1a08", back.getTrackId());
		assertEquals("Violin", back.getTrackTitle());
		assertEquals(Long.valueOf(75), back.getTrackDuration());
		assertEquals("thumb", back.getTrackThumbnail());
		// The channel does not survive the round trip: "news" comes back as "music".
		assertEquals("music", back.getTrackChannel());
	}
}
