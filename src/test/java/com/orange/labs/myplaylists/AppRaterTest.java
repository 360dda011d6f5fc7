/*
 * Checks the rating prompt that building LoginActivity can show, by launching the screen
 * repeatedly and reading the "apprater" preferences. age moves the stored first-launch time back
 * so day thresholds pass without waiting. Across the tests, a prompt appears only once at least
 * five launches have been counted and at least three days have passed. Accepting opens the store
 * page, "later" lets the next launch prompt again, and "never" stops both prompting and counting.
 */
package com.orange.labs.myplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rating prompt that LoginActivity's launches lead to. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	private LoginActivity login;

	/** Launches the login screen; returns the rating prompt it shows, or null. */
	private AlertDialog launch() {
		// The latest dialog before the launch is remembered, so a prompt left from an earlier
		// launch is not mistaken for a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != before && dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Moves the stored first-launch date back by the given days. */
	private void age(int days) {
		long first = prefs.getLong("date_firstlaunch", 0);
		// The offset is computed in long via 24L, so large day counts do not overflow int; 4 days
		// is 345,600,000 ms. If no date is stored, first is 0 and the result is negative.
		prefs.edit().putLong("date_firstlaunch", first - days * 24L * 60 * 60 * 1000).commit();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		TestSupport.idle();
	}

	@Test
	public void fifthLaunchAfterThreeDaysOffersTheStorePage() {
		assertNull(launch());
		age(4);
		// Launches two to four already have enough days but too few launches, so only the fifth,
		// below, prompts.
		for (int i = 0; i < 3; i++) {
			assertNull(launch());
		}
		AlertDialog prompt = launch();
		assertNotNull(prompt);
		click(prompt, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.orange.labs.myplaylists", store.getDataString());
		// After the store page is opened, later launches stay silent.
		assertNull(launch());
	}

	@Test
	public void waitsForThreeDaysPastFiveLaunches() {
		for (int i = 0; i < 6; i++) {
			assertNull(launch());
		}
		age(2);
		assertNull(launch());
		age(1);
		assertNotNull(launch());
		// Eight launches are counted, including the one that showed the prompt.
		assertEquals(8, prefs.getLong("launch_count", 0));
	}

	@Test
	public void laterAsksAgainNeverStopsForGood() {
		launch();
		age(3);
		for (int i = 0; i < 3; i++) {
			launch();
		}
		AlertDialog later = launch();
		assertNotNull(later);
		// The neutral button postpones the prompt, so the very next launch asks again.
		click(later, DialogInterface.BUTTON_NEUTRAL);
		AlertDialog never = launch();
		assertNotNull(never);
		click(never, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(launch());
		assertNull(launch());
		// Only six launches were counted: the two after "never" did not increase launch_count.
		assertEquals(6, prefs.getLong("launch_count", 0));
	}
}
