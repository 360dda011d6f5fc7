/*
 * Runs the about, terms and improvement-program screens under Robolectric, reaching each one from
 * an options menu. A menu click is followed by taking the recorded intent and building that
 * activity from its class name, and web views are checked by their last loaded URL. The
 * improvement tests toggle a checkbox and check both the stored preference and the analytics log
 * entries that later screens produce. After each test the handler's cached choice is reset by
 * reflection, so the next test reads the preference again.
 */
package com.orange.labs.myplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.utils.ComScoreHandler;
import com.orange.labs.myplaylists.utils.GlobalApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** About, terms and the improvement program (comScore opt-out), from the screens' options menus. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * The application under test, also cast to GlobalApplication to set the current user.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** ComScoreHandler keeps its choice in a static field: forget it, as a fresh app start would. */
	@After
	public void forgetChoice() throws Exception {
		// Reflection reaches the private static field; null makes the next isActive call read the
		// preference again, which the last test relies on.
		Field active = ComScoreHandler.class.getDeclaredField("active");
		active.setAccessible(true);
		active.set(null, null);
	}

	/** Clicks an options menu item and starts the activity it asks for. */
	private static Activity open(Activity from, int menuId) throws Exception {
		// Robolectric records the intent the click starts instead of launching it, so it is taken
		// as the next started activity and built here.
		shadowOf(from).clickMenuItem(menuId);
		return start(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must be explicit; an implicit
		// one has no component and fails here.
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start and resume, so menus and web views are ready when it returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String page(Activity activity, int webViewId) {
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
	}

	/** comScore calls logged by the stand-in for this event and page name. */
	private static int comScoreLogs(String event, String name) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("comScore")) {
			// Counts entries whose message starts with the event and contains the name; an empty
			// string matches any, so ("setAppContext", "") counts every such entry.
			n += item.msg.startsWith(event) && item.msg.contains(name) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aboutOpensFromLoginMainAndPlaylistMenus() throws Exception {
		User user = new User();
		user.setUsername("aboutuser");
		GlobalApplication app = (GlobalApplication) context;
		// The user and the refresh flag are set on the application before any screen is built.
		app.setCurrentUser(user);
		app.setPlaylistsNeedRefresh(false);
		Playlist playlist = new Playlist();
		playlist.setTitle("Mix");
		playlist.setTracks(new ArrayList<GenericTrack>());
		// Playlist is Serializable, so it travels as the intent extra the playlist screen reads.
		Intent withPlaylist = new Intent(context, PlaylistActivity.class).putExtra("playlist", playlist);

		Activity[] screens = {
				Robolectric.buildActivity(LoginActivity.class).setup().get(),
				Robolectric.buildActivity(MainActivity.class).setup().get(),
				Robolectric.buildActivity(PlaylistActivity.class, withPlaylist).setup().get() };
		// Each of the three screens must open the same about activity and page from its own menu.
		for (Activity screen : screens) {
			Activity about = open(screen, R.id.action_about);
			assertTrue(about instanceof AboutActivity);
			assertEquals("file:///android_asset/ml.htm", page(about, R.id.webView_lm));
		}
	}

	@Test
	public void aboutMenuOpensMoreAppsTermsAndImprovementProgram() throws Exception {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		shadowOf(about).clickMenuItem(R.id.action_moreapps);
		// This item starts an external view intent, not an app activity, so it is checked as a raw
		// intent and not built.
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.moreapps.example/index.html", browser.getDataString());

		// Both terms items open the same activity; the lang extra chooses the title and page, fr
		// here and uk below.
		Activity fr = open(about, R.id.action_cgu_fr);
		assertEquals("fr", fr.getIntent().getStringExtra("lang"));
		assertEquals("Conditions générales d'utilisation", fr.getTitle().toString());
		assertEquals("file:///android_asset/cgu-fr.htm", page(fr, R.id.webView_cgu));

		Activity uk = open(about, R.id.action_cgu_uk);
		assertEquals("uk", uk.getIntent().getStringExtra("lang"));
		assertEquals("Terms of use", uk.getTitle().toString());
		assertEquals("file:///android_asset/cgu-uk.htm", page(uk, R.id.webView_cgu));

		assertTrue(open(about, R.id.action_improvement) instanceof ImprovementProgramActivity);
	}

	@Test
	public void improvementProgramSwitchesComScoreOffAndOn() throws Exception {
		// Exactly one context setup entry is expected, logged when the application started.
		assertEquals(1, comScoreLogs("setAppContext", ""));
		// The first entry under the second analytics tag must show its initialization at startup.
		assertTrue(ShadowLog.getLogsForTag("Tealium").get(0).msg.startsWith("initialize myplaylists/main/dev"));

		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		CheckBox box = (CheckBox) open(about, R.id.action_improvement).findViewById(R.id.checkBox_sendcomscoredata);
		// The checkbox reflects the current choice, which is on by default.
		assertTrue(box.isChecked());

		// Unchecking stores false; a login screen then built, resumed and paused must log no entry
		// of any event with its page name.
		box.performClick();
		assertFalse(context.getSharedPreferences("ComScore", Context.MODE_PRIVATE).getBoolean("active", true));
		Robolectric.buildActivity(LoginActivity.class).setup().pause();
		assertEquals(0, comScoreLogs("", "name=Login"));

		// Checking again stores true, and the next login screen logs one view on resume and one
		// hidden on pause.
		box.performClick();
		assertTrue(context.getSharedPreferences("ComScore", Context.MODE_PRIVATE).getBoolean("active", false));
		Robolectric.buildActivity(LoginActivity.class).setup().pause();
		assertEquals(1, comScoreLogs("view ", "name=Login"));
		assertEquals(1, comScoreLogs("hidden ", "name=Login"));
	}

	@Test
	public void choiceDefaultsOnComesFromStoreAndOffDropsEvents() throws Exception {
		// With no stored preference, the choice defaults to on.
		assertTrue(ComScoreHandler.isActive(context));

		// The cached choice is dropped first, so the false written next is what the improvement
		// screen and isActive read.
		forgetChoice();
		context.getSharedPreferences("ComScore", Context.MODE_PRIVATE).edit().putBoolean("active", false).commit();
		Activity program = Robolectric.buildActivity(ImprovementProgramActivity.class).setup().get();
		assertFalse(((CheckBox) program.findViewById(R.id.checkBox_sendcomscoredata)).isChecked());
		assertFalse(ComScoreHandler.isActive(context));

		// Logs are cleared so only the six calls below count; with the choice off, none of them
		// may log anything.
		ShadowLog.clear();
		ComScoreHandler.start(context);
		ComScoreHandler.start(context, new HashMap<String, String>());
		ComScoreHandler.view("Page");
		ComScoreHandler.view("Page", new HashMap<String, String>());
		ComScoreHandler.hidden("Page");
		ComScoreHandler.hidden("Page", new HashMap<String, String>());
		assertTrue(ShadowLog.getLogsForTag("comScore").isEmpty());
	}
}
