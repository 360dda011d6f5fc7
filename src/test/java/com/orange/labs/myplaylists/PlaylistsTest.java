/*
 * Drives the main screen, the playlists tab, the playlist screen and PlaylistRESTService under
 * Robolectric against the server that TestSupport.setUp starts. setUp gives each test a newly
 * created, logged-in account and a fresh service, so every test begins with no playlists. The
 * private helpers create playlists and add tracks through that same service. The tests then build
 * activities, click views and check rows, toasts, dialogs and started intents. Since AsyncTasks
 * run on the calling thread, TestSupport.idle is enough to let queued main-looper work finish
 * before each assertion, except where one test holds tasks back on purpose.
 */
package com.orange.labs.myplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.orange.labs.myplaylists.fragments.DailymotionFragmentTab;
import com.orange.labs.myplaylists.fragments.DeezerFragmentTab;
import com.orange.labs.myplaylists.fragments.PlaylistFragmentTab;
import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.services.playlists.AddPlaylistRequest;
import com.orange.labs.myplaylists.services.playlists.AddTrackToPlaylistRequest;
import com.orange.labs.myplaylists.services.playlists.AddTrackToPlaylistResponse;
import com.orange.labs.myplaylists.services.playlists.DeleteTrackFromPlaylistRequest;
import com.orange.labs.myplaylists.services.playlists.GetMyPlaylistsRequest;
import com.orange.labs.myplaylists.services.playlists.GetMyPlaylistsResponse;
import com.orange.labs.myplaylists.services.playlists.PlaylistRESTService;
import com.orange.labs.myplaylists.utils.GlobalApplication;
import com.orange.labs.myplaylists.utils.deezer.models.DeezerTrack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Main screen, playlists tab and playlist screen against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

	/**
	 * Account created for this test; its username and password sign every request the helpers
	 * build.
	 */
	private User user;
	private PlaylistRESTService service;

	/**
	 * TestSupport.setUp runs first so the server is started and AsyncTasks run in place before the
	 * account is created through UserRESTService.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// A new account per test is why findAll starts with zero playlists and why the welcome
		// text can be checked against this username.
		user = TestSupport.loggedInUser();
		service = new PlaylistRESTService(RuntimeEnvironment.getApplication());
	}

	/**
	 * Creates a playlist, asserts the creation flag, then finds it by title through findAll, since
	 * the add response only carries that flag; with duplicate titles the first in findAll order is
	 * returned, and null if none matches.
	 */
	private Playlist createPlaylist(String title) {
		AddPlaylistRequest request = new AddPlaylistRequest();
		request.setUsername(user.getUsername());
		request.setPassword(user.getPassword());
		request.setPlaylistTitle(title);
		assertTrue(service.addPlaylist(request).isPlaylistCreated());
		for (Playlist playlist : findAll().getPlaylists()) {
			if (playlist.getTitle().equals(title)) return playlist;
		}
		return null;
	}

	private GetMyPlaylistsResponse findAll() {
		GetMyPlaylistsRequest request = new GetMyPlaylistsRequest();
		request.setUsername(user.getUsername());
		request.setPassword(user.getPassword());
		return service.findAll(request);
	}

	/**
	 * Adds a track with a fixed 75-second duration, an empty stream and a preview URL built from
	 * the external id, so "3001" gives ".../3001.mp3". The response is returned so callers can
	 * check isTrackAdded or getError.
	 */
	private AddTrackToPlaylistResponse addTrack(String playlistId, String type, String externalId, String title) {
		GenericTrack track = new GenericTrack();
		track.setTrackType(type);
		track.setTrackExternalId(externalId);
		track.setTrackTitle(title);
		// 75 seconds is what the playlist screen shows as "01:15": 1 minute, 15 seconds.
		track.setTrackDuration(75L);
		track.setTrackStream("");
		track.setTrackPreview("https://cdns-preview.example/" + externalId + ".mp3");
		track.setTrackArtist("Artist");
		AddTrackToPlaylistRequest request = new AddTrackToPlaylistRequest();
		request.setUsername(user.getUsername());
		request.setPassword(user.getPassword());
		request.setPlaylistId(playlistId);
		request.setTrack(track);
		return service.addTrackToPlaylist(request);
	}

	@Test
	public void mainScreenShowsEachTabAndAsksBeforeLoggingOut() {
		// Puts a token under the key SessionStore.restore reads, so restoring the Deezer session
		// finds one.
		RuntimeEnvironment.getApplication().getSharedPreferences("deezer-session", 0).edit().putString("access_token", "t").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
		// Tab index i is expected to put fragments[i] in the container: 0 playlists, 1
		// Dailymotion, 2 Deezer.
		Class<?>[] fragments = {PlaylistFragmentTab.class, DailymotionFragmentTab.class, DeezerFragmentTab.class};
		for (int i = 0; i < 3; i++) {
			main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(i));
			TestSupport.idle();
			assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
		}
		assertEquals("Deezer", main.getSupportActionBar().getTabAt(2).getText());

		shadowOf(main).clickMenuItem(R.id.action_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Back asks for confirmation first: the negative button keeps the activity open, and only
		// the positive one finishes it.
		main.onBackPressed();
		AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Voulez-vous vous déconnecter ?", shadowOf(logout).getMessage());
		logout.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void playlistsTabListsCreatesRefreshesAndOpens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
		// The new account has no playlists yet, so the empty-state notice is visible.
		assertEquals("Bienvenue " + user.getUsername() + " !", ((TextView) main.findViewById(R.id.textView_playlists_username)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.textView_playlists_noplaylists).getVisibility());

		main.findViewById(R.id.button_playlists_newplaylist).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Creating with an empty title only shows a toast and leaves the dialog open.
		dialog.findViewById(R.id.button_newplaylistdialog_create).performClick();
		assertEquals("Veuillez saisir un titre de playlist", TestSupport.lastToast());
		((EditText) dialog.findViewById(R.id.editText_newplaylistdialog_title)).setText("Empty one");
		dialog.findViewById(R.id.button_newplaylistdialog_create).performClick();
		TestSupport.idle();
		// A valid title closes the dialog, adds one row and hides the empty notice.
		assertFalse(dialog.isShowing());
		ListView list = (ListView) main.findViewById(R.id.listview_playlists_myplaylists);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.textView_playlists_noplaylists).getVisibility());
		View emptyRow = TestSupport.row(list, 0);
		// Zero takes the plural form, and clicking an empty playlist shows a toast instead of
		// opening it.
		assertEquals("0 titres", ((TextView) emptyRow.findViewById(R.id.textView_row_playlisttracks)).getText().toString());
		emptyRow.performClick();
		assertEquals("Cette playlist est vide", TestSupport.lastToast());

		// Created through the service, not the screen, so the list shows it only after the refresh
		// button is used.
		Playlist full = createPlaylist("Full one");
		addTrack(full.getId(), "DEEZER", "3001", "Morning Light");
		main.findViewById(R.id.button_playlists_refreshplaylists).performClick();
		TestSupport.idle();
		assertTrue(main.findViewById(R.id.button_playlists_refreshplaylists).isShown());
		// The new playlist is expected at index 1, after "Empty one", following the order the
		// service returns.
		assertEquals(2, list.getAdapter().getCount());
		View fullRow = TestSupport.row(list, 1);
		assertEquals("Full one", ((TextView) fullRow.findViewById(R.id.textView_row_playlisttitle)).getText().toString());
		assertEquals("1 titre", ((TextView) fullRow.findViewById(R.id.textView_row_playlisttracks)).getText().toString());
		// The loaded playlists are also kept on GlobalApplication.
		assertEquals(2, ((GlobalApplication) main.getApplication()).getPlaylists().size());
		fullRow.performClick();
		// Opening a playlist passes the whole Playlist, tracks included, as the serializable extra
		// "playlist".
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PlaylistActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Morning Light", ((Playlist) open.getSerializableExtra("playlist")).getTracks().get(0).getTrackTitle());
	}

	@Test
	public void tabLeftWhileItsPlaylistsLoadIgnoresTheAnswer() {
		createPlaylist("Left behind");
		// Held executor: the load task MainActivity starts is only collected here, so it cannot
		// run until the tab has changed.
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
		held.forEach(Runnable::run); // the answer arrives after the tab has changed
		TestSupport.idle();
		// loggedInUser set the cached playlists to null, and they are still null, so the late
		// answer was dropped.
		assertNull(((GlobalApplication) main.getApplication()).getPlaylists());
	}

	@Test
	public void playlistScreenPlaysAndDeletesTracks() {
		Playlist playlist = createPlaylist("Mixed");
		addTrack(playlist.getId(), "DAILYMOTION", "x1a08", "Violin solo in the park");
		addTrack(playlist.getId(), "DEEZER", "3002", "Night Train");
		// Read back from the server so the Playlist carries both tracks with their server ids;
		// get(0) works because this account owns only this playlist.
		playlist = findAll().getPlaylists().get(0);
		PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class).putExtra("playlist", playlist)).setup().get();
		assertEquals("Mixed", ((TextView) screen.findViewById(R.id.textView_playlist_title)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.listView_playlist_tracks);
		// Row 0 is the DAILYMOTION track and row 1 the DEEZER one, in the order they were added.
		View video = TestSupport.row(list, 0), track = TestSupport.row(list, 1);
		assertEquals("Violin solo in the park", ((TextView) video.findViewById(R.id.textview_dailymotion_result_row_title)).getText().toString());
		assertEquals("01:15", ((TextView) video.findViewById(R.id.textview_dailymotion_result_row_duration)).getText().toString());
		assertEquals("Night Train", ((TextView) track.findViewById(R.id.textview_deezer_result_row_title)).getText().toString());
		// The add button is hidden here, as the track already belongs to the playlist.
		assertEquals(View.GONE, track.findViewById(R.id.button_deezer_add).getVisibility());

		video.findViewById(R.id.button_dailymotion_read).performClick();
		// A DAILYMOTION row opens DailymotionPlayerActivity with its external id as "videoid".
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(DailymotionPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("x1a08", play.getStringExtra("videoid"));
		track.findViewById(R.id.button_deezer_read).performClick();
		play = shadowOf(screen).getNextStartedActivity();
		assertEquals(DeezerPlayerActivity.class.getName(), play.getComponent().getClassName());
		// A DEEZER row opens DeezerPlayerActivity with a DeezerTrack whose id is the external id
		// "3002" as a long.
		assertEquals(3002L, ((DeezerTrack) play.getSerializableExtra("track")).getTrackId());

		// The context menu is built directly and opened for the video row, then its delete item is
		// chosen.
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		screen.onCreateContextMenu(menu, video, null);
		screen.onContextItemSelected(menu.findItem(R.id.contextmenu_delete));
		TestSupport.idle();
		// One delete updates three places: the adapter row is gone, GlobalApplication is flagged
		// for a refresh, and the server keeps one track.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Night Train", ((TextView) TestSupport.row(list, 0).findViewById(R.id.textview_deezer_result_row_title)).getText().toString());
		assertTrue(((GlobalApplication) screen.getApplication()).isPlaylistsNeedRefresh());
		assertEquals(1, findAll().getPlaylists().get(0).getTracks().size());

		// A second delete through the same row view ends in the not-found toast.
		screen.onCreateContextMenu(menu, video, null);
		screen.onContextItemSelected(menu.findItem(R.id.contextmenu_delete));
		TestSupport.idle();
		assertEquals("Titre ou playlist introuvable", TestSupport.lastToast());
	}

	@Test
	public void playlistServiceMapsStatusesAndParsesLeniently() throws Exception {
		// Fresh account, so no playlists exist yet.
		assertEquals(0, findAll().getPlaylists().size());
		// An unknown playlist id maps to a "playlist not found" error message.
		assertEquals("Playlist introuvable", addTrack("no-such-playlist", "DEEZER", "3001", "x").getError());
		Playlist playlist = createPlaylist("Rules");
		AddTrackToPlaylistResponse missing = addTrack(playlist.getId(), "DEEZER", "3001", "x");
		assertTrue(missing.isTrackAdded());
		// A track with no fields set, duration included, is refused with the cannot-add error.
		GenericTrack noDuration = new GenericTrack();
		AddTrackToPlaylistRequest bad = new AddTrackToPlaylistRequest();
		bad.setUsername(user.getUsername());
		bad.setPassword(user.getPassword());
		bad.setPlaylistId(playlist.getId());
		bad.setTrack(noDuration);
		assertEquals("Ce titre ne peut pas être ajouté à la playlist", service.addTrackToPlaylist(bad).getError());

		DeleteTrackFromPlaylistRequest delete = new DeleteTrackFromPlaylistRequest();
		delete.setUsername(user.getUsername());
		delete.setPassword("wrong");
		delete.setPlaylistId(playlist.getId());
		delete.setTrackId("1");
		// A wrong password maps to the invalid-credentials error on delete.
		assertEquals("Données de connexion invalides", service.deleteTrackFromPlaylistRequest(delete).getError());
		GetMyPlaylistsRequest unauthorized = new GetMyPlaylistsRequest();
		unauthorized.setUsername(user.getUsername());
		unauthorized.setPassword("wrong");
		// On findAll the same wrong password gives null instead of an error response.
		assertNull(service.findAll(unauthorized));

		// Reflection reaches the private parser so raw JSON can be fed to it directly.
		Method parse = PlaylistRESTService.class.getDeclaredMethod("buildMyPlaylists", String.class);
		parse.setAccessible(true);
		GetMyPlaylistsResponse skipped = (GetMyPlaylistsResponse) parse.invoke(service,
				"[{\"id\": \"1\", \"title\": \"A\", \"publicPlaylist\": true, \"items\": [{\"id\": 5, \"title\": \"no type\"},"
				+ " {\"id\": 6, \"title\": \"T\", \"type\": \"DEEZER\", \"externalId\": \"3001\", \"stream\": \"\", \"preview\": \"p\","
				+ " \"thumbnail\": \"t\", \"duration\": 10, \"album\": \"a\", \"artist\": \"b\"}]}]");
		// The item without "type" is skipped and the complete one, id 6, is kept.
		assertEquals(1, skipped.getPlaylists().get(0).getTracks().size());
		assertEquals(Long.valueOf(6), skipped.getPlaylists().get(0).getTracks().get(0).getTrackId());
		GetMyPlaylistsResponse noFlag = (GetMyPlaylistsResponse) parse.invoke(service, "[{\"id\": \"1\", \"title\": \"A\", \"items\": []}]");
		// A playlist without "publicPlaylist" is dropped entirely, leaving zero playlists.
		assertEquals(0, noFlag.getPlaylists().size());
	}
}
