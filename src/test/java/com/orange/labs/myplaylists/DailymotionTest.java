/*
 * Drives the Dailymotion tab of MainActivity under Robolectric: sign-in, opening with an expired
 * token, search, adding a result to a playlist and playing it. Each test starts from a logged-in
 * user from TestSupport. openTab builds a new MainActivity and selects tab index 1, idling after
 * each step so background loads finish. Token data sits in the default shared preferences under
 * keys prefixed with the user id, and tests overwrite these keys to force expiry or a failed
 * refresh.
 */
package com.orange.labs.myplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.services.playlists.AddPlaylistRequest;
import com.orange.labs.myplaylists.services.playlists.GetMyPlaylistsRequest;
import com.orange.labs.myplaylists.services.playlists.PlaylistRESTService;
import com.orange.labs.myplaylists.utils.dailymotion.DailyMotionAuthenticationHandler;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Dailymotion tab from MainActivity: sign in, token refresh, search, add to a playlist, play. */
@RunWith(RobolectricTestRunner.class)
public class DailymotionTest {

	/**
	 * Set before each test; its id is the prefix of the stored token keys.
	 */
	private User user;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		user = TestSupport.loggedInUser();
	}

	/** MainActivity with the Dailymotion tab selected. */
	private static MainActivity openTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
		TestSupport.idle();
		return main;
	}

	private static View tab(Activity main, int id) {
		// Lookups are scoped to fragment_container, so ids resolve within the fragment view of the
		// selected tab.
		return main.findViewById(R.id.fragment_container).findViewById(id);
	}

	private static void signIn(Activity main, String username, String password) {
		((EditText) tab(main, R.id.editText_dailymotion_username)).setText(username);
		((EditText) tab(main, R.id.editText_dailymotion_password)).setText(password);
		tab(main, R.id.button_dailymotion_login).performClick();
		TestSupport.idle();
	}

	private static ListView search(Activity main, String term) {
		((EditText) tab(main, R.id.dailymotion_edittext_search)).setText(term);
		tab(main, R.id.button_dailymotion_search).performClick();
		TestSupport.idle();
		ListView list = (ListView) tab(main, R.id.dailymotion_listview_searchresults);
		// measure and layout give the list a size so it creates row views; without them getChildAt
		// returns null. A 2000-pixel height leaves room for every result row.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private static MainActivity signedIn() {
		MainActivity main = openTab();
		signIn(main, "dmuser", "dmpass1");
		return main;
	}

	@Test
	public void signInStoresTokensAndShowsSearch() {
		MainActivity main = openTab();
		signIn(main, "dmuser", "wrong");
		assertEquals("Identifiants ou jeton invalides", TestSupport.lastToast());
		// After a refused sign-in, the stored access token reads as "none".
		assertEquals("none", new DailyMotionAuthenticationHandler(main).getStoredAccessToken());

		signIn(main, "dmuser", "dmpass1");
		assertNotEquals("none", new DailyMotionAuthenticationHandler(main).getStoredAccessToken());
		assertTrue(tab(main, R.id.dailymotion_edittext_search).isShown());
		// Once signed in, the sign-in form is replaced, so its button is no longer in the tab.
		assertNull(tab(main, R.id.button_dailymotion_login));
	}

	@Test
	public void expiredTokenIsRefreshedOnOpening() {
		MainActivity first = signedIn();
		DailyMotionAuthenticationHandler handler = new DailyMotionAuthenticationHandler(first);
		String oldToken = handler.getStoredAccessToken();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(user.getUserId() + "dailymotion_accesstoken_creation", "2001-01-01 00:00:00").commit();
		assertTrue(handler.isTokenExpired());

		// Opening the tab again exchanges the stored refresh token, so a new access token is saved
		// with a fresh creation time and the search form shows.
		MainActivity main = openTab();
		assertNotEquals(oldToken, handler.getStoredAccessToken());
		assertFalse(handler.isTokenExpired());
		assertTrue(tab(main, R.id.dailymotion_edittext_search).isShown());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(user.getUserId() + "dailymotion_accesstoken_creation", "2001-01-01 00:00:00")
				.putString(user.getUserId() + "dailymotion_refreshtoken", "revoked").commit();
		main = openTab();
		assertEquals("Identifiants ou jeton invalides", TestSupport.lastToast());
		assertTrue(tab(main, R.id.button_dailymotion_login).isShown());
	}

	@Test
	public void searchListsResultsThenNewSearch() {
		MainActivity main = signedIn();
		// A blank term is refused with a toast before any search is sent.
		search(main, "   ");
		assertEquals("Veuillez saisir un terme de recherche", TestSupport.lastToast());

		ListView list = search(main, "piano");
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("Concert piano live à Paris", ((TextView) row.findViewById(R.id.textview_dailymotion_result_row_title)).getText().toString());
		// 245 seconds is shown as minutes and seconds: 4 × 60 + 5 gives "04:05".
		assertEquals("04:05", ((TextView) row.findViewById(R.id.textview_dailymotion_result_row_duration)).getText().toString());
		// Showing results hides the search field; "new search" shows it again and removes the
		// adapter.
		assertFalse(tab(main, R.id.dailymotion_edittext_search).isShown());

		tab(main, R.id.button_dailymotion_newsearch).performClick();
		assertTrue(tab(main, R.id.dailymotion_edittext_search).isShown());
		assertNull(list.getAdapter());
	}

	@Test
	public void addPutsTheVideoInAChosenPlaylist() {
		MainActivity main = signedIn();
		View row = search(main, "violin").getChildAt(0);
		// This user has no playlists yet, so the dialog shows its empty-list text.
		row.findViewById(R.id.button_dailymotion_add).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.textView_playlistsdialog_noplaylists).isShown());
		ShadowDialog.getLatestDialog().dismiss();

		AddPlaylistRequest create = new AddPlaylistRequest();
		create.setUsername(user.getUsername());
		create.setPassword(user.getPassword());
		create.setPlaylistTitle("dm" + System.nanoTime());
		PlaylistRESTService service = new PlaylistRESTService(main);
		assertTrue(service.addPlaylist(create).isPlaylistCreated());
		main = openTab(); // its Playlists tab loads the new playlist into the cache
		row = search(main, "violin").getChildAt(0);
		row.findViewById(R.id.button_dailymotion_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView playlists = (ListView) dialog.findViewById(R.id.listView_myplaylistsdialog_myplaylists);
		playlists.measure(0, 0);
		// The dialog's list also needs a size before its rows exist.
		playlists.layout(0, 0, 480, 800);
		assertFalse(dialog.findViewById(R.id.textView_playlistsdialog_noplaylists).isShown());
		playlists.getChildAt(0).performClick();
		TestSupport.idle();
		assertFalse(dialog.isShowing());
		assertEquals("La vidéo a été ajoutée à la playlist", TestSupport.lastToast());

		GetMyPlaylistsRequest get = new GetMyPlaylistsRequest();
		get.setUsername(user.getUsername());
		get.setPassword(user.getPassword());
		// The user's only playlist is the one created above, so get(0) is it. The track keeps the
		// video id, the DAILYMOTION type and a 75-second duration.
		List<GenericTrack> tracks = service.findAll(get).getPlaylists().get(0).getTracks();
		assertEquals("x1a08", tracks.get(0).getTrackExternalId());
		assertEquals("DAILYMOTION", tracks.get(0).getTrackType());
		assertEquals(Long.valueOf(75), tracks.get(0).getTrackDuration());
	}

	@Test
	public void playOpensThePlayerOnTheVideo() {
		MainActivity main = signedIn();
		search(main, "jazz trio").getChildAt(0).findViewById(R.id.button_dailymotion_read).performClick();
		// Clicking read starts DailymotionPlayerActivity with the video id under "videoid".
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(DailymotionPlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("x1a03", started.getStringExtra("videoid"));

		DailymotionPlayerActivity player = Robolectric.buildActivity(DailymotionPlayerActivity.class, started).setup().get();
		WebView video = (WebView) player.findViewById(R.id.dmWebVideoView);
		// The player's WebView is loaded with a URL ending in that id.
		assertTrue(shadowOf(video).getLastLoadedUrl().endsWith("/x1a03"));
		player.onBackPressed();
		assertTrue(player.isFinishing());
	}
}
