/*
 * Exercises the Deezer tab of MainActivity (tab index 2), DeezerPlayerActivity,
 * DeezerTracksService and the conversions between GenericTrack and DeezerTrack. Sign-in and search
 * complete on the main looper after background work, so tests poll with await or count messages
 * queued on the paused main looper, failing after ten seconds. The player's actions are read back
 * from log entries under the tag "Player". Each test starts with a logged-in user, and start must
 * run before any helper that reads main.
 */
package com.orange.labs.myplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.orange.labs.myplaylists.fragments.DeezerFragmentTab;
import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.services.playlists.AddPlaylistRequest;
import com.orange.labs.myplaylists.services.playlists.GetMyPlaylistsRequest;
import com.orange.labs.myplaylists.services.playlists.PlaylistRESTService;
import com.orange.labs.myplaylists.utils.deezer.models.DeezerTrack;
import com.orange.labs.myplaylists.utils.deezer.models.SearchDeezerTrackRequest;
import com.orange.labs.myplaylists.utils.deezer.services.DeezerTracksService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/** The Deezer tab (sign-in, search, add to a playlist), the Deezer player and the rules they rest on, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeezerTest {

	private User user;
	/**
	 * Set by start and read by the helpers, so it always refers to the most recently built
	 * MainActivity.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		user = TestSupport.loggedInUser();
	}

	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
	}

	private void deezerTab() {
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
		TestSupport.idle();
	}

	/** Sign-in ends on the main looper after a background fetch: idle until the view shows. */
	private void await(int id) throws InterruptedException {
		// Every 20 ms the main looper is idled and the view checked again. The loop ends once the
		// view exists and is VISIBLE, and the assertion fails once 10000 ms have passed.
		for (long end = System.currentTimeMillis() + 10000; main.findViewById(id) == null
				|| main.findViewById(id).getVisibility() != View.VISIBLE; Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			TestSupport.idle();
		}
	}

	/** From the app's start: the Deezer tab, signed in, searching the term. */
	private ListView search(String term) throws InterruptedException {
		start();
		deezerTab();
		// The search button becoming visible marks the end of the tab's sign-in.
		await(R.id.button_deezer_search);
		((EditText) main.findViewById(R.id.deezer_edittext_search)).setText(term);
		main.findViewById(R.id.button_deezer_search).performClick();
		TestSupport.idle();
		return (ListView) main.findViewById(R.id.deezer_listview_searchresults);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int queued() {
		// The cast works only in Robolectric's paused looper mode; internalGetSize counts messages
		// posted to the main looper but not yet run.
		return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
	}

	private static List<String> playerLog() {
		// Log entries are kept in the order they were written, so callers can check the last ones.
		return ShadowLog.getLogsForTag("Player").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void connectAuthorizesSavesSessionAndShowsSearchForm() throws Exception {
		start();
		int before;
		// The stand-in answers under this lock: held, the tab's own sign-in and the button's both wait,
		// then both results are queued before either runs (one run after the rebuild finds no activity).
		synchronized (stubs.StubServer.class) {
			deezerTab();
			// The queue size is taken while the lock is still held, so the wait below measures
			// only the messages that the two sign-ins add.
			before = queued();
			assertTrue(main.findViewById(R.id.button_deezer_connect).performClick());
		}
		// No idling happens here, so the two queued results both wait until await runs them.
		for (long end = System.currentTimeMillis() + 10000; queued() < before + 2; Thread.sleep(20)) {
			assertTrue("two sign-ins", System.currentTimeMillis() < end);
		}
		await(R.id.button_deezer_search);
		assertEquals(View.VISIBLE, main.findViewById(R.id.deezer_edittext_search).getVisibility());
		// restore returns true only if a Deezer session was saved under the app id.
		assertTrue(new SessionStore().restore(new DeezerConnect(DeezerFragmentTab.APP_ID), main));
	}

	@Test
	public void searchListsTracksAndNewSearchBringsTheFormBack() throws Exception {
		ListView list = search(" ");
		// A blank term is refused before searching, so the list gets no adapter.
		assertEquals("Veuillez saisir un terme de recherche", TestSupport.lastToast());
		assertNull(list.getAdapter());

		((EditText) main.findViewById(R.id.deezer_edittext_search)).setText("jazz");
		main.findViewById(R.id.button_deezer_search).performClick();
		TestSupport.idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Slow Jazz", text(TestSupport.row(list, 1), R.id.textview_deezer_result_row_title));
		// The second result lasts 342 seconds, shown as 5 × 60 + 42, "05:42".
		assertEquals("05:42", text(TestSupport.row(list, 1), R.id.textview_deezer_result_row_duration));
		assertEquals(View.GONE, main.findViewById(R.id.deezer_edittext_search).getVisibility());

		main.findViewById(R.id.button_deezer_newsearch).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.deezer_edittext_search).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_deezer_search).getVisibility());
		assertNull(list.getAdapter());
	}

	@Test
	public void addPutsTheTrackInACachedPlaylist() throws Exception {
		// The playlist is created before search builds MainActivity, so it is present when the
		// activity loads the user's playlists.
		String title = "deezer" + System.nanoTime();
		AddPlaylistRequest create = new AddPlaylistRequest();
		create.setUsername(user.getUsername());
		create.setPassword(user.getPassword());
		create.setPlaylistTitle(title);
		PlaylistRESTService service = new PlaylistRESTService(RuntimeEnvironment.getApplication());
		assertTrue(service.addPlaylist(create).isPlaylistCreated());

		ListView list = search("piano");
		// The second piano result is the track with id 3004, "Piano Rain", as the checks below
		// show.
		TestSupport.row(list, 1).findViewById(R.id.button_deezer_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView playlists = (ListView) dialog.findViewById(R.id.listView_myplaylistsdialog_myplaylists);
		View choice = TestSupport.row(playlists, 0);
		assertEquals(title, text(choice, R.id.textView_row_playlisttitle));
		choice.performClick();
		TestSupport.idle();
		assertEquals("Le titre a été ajouté à la playlist", TestSupport.lastToast());
		assertFalse(dialog.isShowing());

		GetMyPlaylistsRequest get = new GetMyPlaylistsRequest();
		get.setUsername(user.getUsername());
		get.setPassword(user.getPassword());
		// The user's only playlist is the one created above, so get(0) reaches it.
		GenericTrack added = service.findAll(get).getPlaylists().get(0).getTracks().get(0);
		assertEquals("Piano Rain", added.getTrackTitle());
		assertEquals("3004", added.getTrackExternalId());
		assertTrue(added.isDeezerTrack());
	}

	@Test
	public void playFromSearchInitsStreamOrPreviewAndLeavingReleasesThePlayer() throws Exception {
		ListView list = search("jazz");
		// Each getNextStartedActivity call consumes one started intent, so each click is read
		// straight after it is made.
		TestSupport.row(list, 0).findViewById(R.id.button_deezer_read).performClick();
		Intent stream = shadowOf(main).getNextStartedActivity();
		TestSupport.row(list, 1).findViewById(R.id.button_deezer_read).performClick();
		Intent noStream = shadowOf(main).getNextStartedActivity();
		assertEquals(DeezerPlayerActivity.class.getName(), stream.getComponent().getClassName());

		// The track without a stream is initialised with its preview URL.
		Robolectric.buildActivity(DeezerPlayerActivity.class, noStream).setup();
		assertTrue(playerLog().contains("init 3010 https://cdns-preview.deezer.com/preview/3010.mp3"));
		// The track with a stream is initialised with the stream URL, and playback starts as its
		// last logged action.
		ActivityController<DeezerPlayerActivity> player = Robolectric.buildActivity(DeezerPlayerActivity.class, stream).setup();
		assertTrue(playerLog().contains("init 3009 https://cdns.deezer.com/stream/3009.mp3"));
		assertEquals("play", playerLog().get(playerLog().size() - 1));
		ViewGroup view = (ViewGroup) player.get().findViewById(R.id.playerView);
		assertEquals(View.VISIBLE, view.getVisibility());
		// The player view shows the title in its first child and the artist in its second.
		assertEquals("Jazz Café", ((TextView) view.getChildAt(0)).getText().toString());
		assertEquals("Trio Brun", ((TextView) view.getChildAt(1)).getText().toString());

		// Taking the player through pause, stop and destroy logs stop and then release as its
		// final two actions.
		player.pause().stop().destroy();
		List<String> log = playerLog();
		assertEquals(List.of("stop", "release"), log.subList(log.size() - 2, log.size()));
	}

	@Test
	public void playFromPlaylistRowWithoutSessionSignsInRestartsAndInitsThePreview() throws Exception {
		GenericTrack track = new GenericTrack();
		track.setTrackType("DEEZER");
		track.setTrackExternalId("3004");
		track.setTrackTitle("Piano Rain");
		track.setTrackDuration(198L);
		// An empty stream with a preview URL makes this row a preview-only Deezer track.
		track.setTrackStream("");
		track.setTrackPreview("https://cdns-preview.deezer.com/preview/3004.mp3");
		Playlist playlist = new Playlist();
		playlist.setTitle("p");
		playlist.setTracks(new ArrayList<>(List.of(track)));
		PlaylistActivity list = Robolectric.buildActivity(PlaylistActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class).putExtra("playlist", playlist)).setup().get();
		TestSupport.row((ListView) list.findViewById(R.id.listView_playlist_tracks), 0).findViewById(R.id.button_deezer_read).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The external id "3004" reaches the player as the numeric track id 3004.
		assertEquals(3004, ((DeezerTrack) intent.getSerializableExtra("track")).getTrackId());

		DeezerPlayerActivity first = Robolectric.buildActivity(DeezerPlayerActivity.class, intent).setup().get();
		// With no saved session, the first player signs in and then finishes itself; it is polled
		// until it is finishing.
		for (long end = System.currentTimeMillis() + 10000; !first.isFinishing(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			TestSupport.idle();
		}
		// That first player never initialised playback.
		assertTrue(playerLog().isEmpty());
		Intent again = shadowOf(first).getNextStartedActivity();
		// filterEquals compares action, data, type, component and categories but not extras, so
		// this confirms the player restarted itself with the same target.
		assertTrue(again.filterEquals(intent));
		Robolectric.buildActivity(DeezerPlayerActivity.class, again).setup();
		assertTrue(playerLog().contains("init 3004 https://cdns-preview.deezer.com/preview/3004.mp3"));
	}

	@Test
	public void searchErrorBodyShowsItsDescriptionAndNoTokenGivesNull() throws Exception {
		// A stored session whose token the server does not know
		RuntimeEnvironment.getApplication().getSharedPreferences("deezer-session", 0).edit().putString("access_token", "stale").commit();
		ListView list = search("jazz");
		// The description from the error body is shown as the toast, and no results are listed.
		assertEquals("Jeton d'accès invalide", TestSupport.lastToast());
		assertNull(list.getAdapter());

		SearchDeezerTrackRequest request = new SearchDeezerTrackRequest();
		request.setSearch("jazz");
		DeezerTracksService service = new DeezerTracksService("0", new DeezerConnect(DeezerFragmentTab.APP_ID));
		// With a fresh DeezerConnect that has never signed in, searchTracks returns null instead
		// of a response.
		assertNull(service.searchTracks(request));

		// No answer of the stand-in lacks a preview: the private parser is given such a body.
		Method parse = DeezerTracksService.class.getDeclaredMethod("parseSearchTracksResponse", String.class);
		parse.setAccessible(true);
		assertNull(parse.invoke(service, "{\"total\": 1, \"data\": [{\"id\": 1, \"title\": \"t\", \"link\": \"l\", \"duration\": 5}]}"));
	}

	@Test
	public void genericTrackDeezerConversions() {
		DeezerTrack deezer = new DeezerTrack();
		deezer.setTrackId(3010);
		deezer.setTrackTitle("Slow Jazz");
		deezer.setTrackDuration(342L);
		deezer.setTrackPreview("preview");
		deezer.setArtistName("Trio Brun");
		GenericTrack generic = GenericTrack.fromDeezerTrack(deezer);
		// Without a stream, the generic track gets an empty string rather than null. The numeric
		// id becomes the string "3010" and the type becomes DEEZER.
		assertEquals("", generic.getTrackStream());
		assertEquals("DEEZER", generic.getTrackType());
		assertEquals("3010", generic.getTrackExternalId());
		assertEquals("preview", generic.getTrackPreview());

		deezer.setTrackStream("stream");
		// The round trip keeps the id, stream, title, artist and duration.
		DeezerTrack back = GenericTrack.toDeezerTrack(GenericTrack.fromDeezerTrack(deezer));
		assertEquals(3010, back.getTrackId());
		assertEquals("stream", back.getTrackStream());
		assertEquals("Slow Jazz", back.getTrackTitle());
		assertEquals("Trio Brun", back.getArtistName());
		assertEquals(Long.valueOf(342), back.getTrackDuration());
	}
}
