/*
 * Helpers for showing a track count as a sentence and for removing a track from a playlist by id.
 */
package com.orange.labs.myplaylists.utils;

import android.content.Context;

import com.orange.labs.myplaylists.R;
import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.model.Playlist;

public class TracksUtils {
	
	public static String getTracksNumberSentence(final Context context,
			final int tracksNumber) {

		String tracksNumberSentence;
		// manage tracks number sentence
		if (tracksNumber != 1) {
			tracksNumberSentence = tracksNumber
					+ " "
					+ context.getResources().getString(
							R.string.track_number_sentence_elements);
		} else {
			tracksNumberSentence = context.getResources().getString(
					R.string.track_number_sentence_oneelement);
		}
		return tracksNumberSentence;
	}
	
	public static void removeTrackFromPlaylist(final Long trackId, final Playlist playlist){		
		for (GenericTrack track : playlist.getTracks()){
			if (track.getTrackId().longValue() == trackId.longValue()){
				playlist.getTracks().remove(track);
				// Stopping right after the removal avoids continuing a for-each over a list that
				// was just changed, and it removes only the first track with that id.
				break;
			}
		}
	}
}
