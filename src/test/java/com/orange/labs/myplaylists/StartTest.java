/*
 * Starts the app from its launcher intent and checks the splash screen's timed hand-off to
 * LoginActivity. The first test advances the paused main looper by four seconds, builds
 * LoginActivity from the intent the splash started, and prints the login screen's text views.
 * print walks the view tree depth first. The second test checks that a recreated splash starts
 * LoginActivity exactly once.
 */
package com.orange.labs.myplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start, from the manifest's launcher intent; also the README's start command, which prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensLoginAfterFourSeconds() throws Exception {
		// There is no setUp in this class, so the server is started here.
		stubs.StubServer.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.orange.labs.myplaylists");
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Runs the main-looper work that falls due within four simulated seconds, which is when
		// the splash hands off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		System.out.println("Screen: " + login.getClass().getSimpleName() + " - " + login.getTitle());
		print(login.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	@Test
	public void splashLeftOrRotatedOpensLoginAtMostOnce() {
		// This splash is backed out of and destroyed before its delay ends; only the recreated one
		// is checked below.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class).setup();
		rotated.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(LoginActivity.class.getName(), shadowOf(rotated.get()).getNextStartedActivity().getComponent().getClassName());
		// A null second intent shows the recreated splash started LoginActivity only once.
		assertNull(shadowOf(rotated.get()).getNextStartedActivity());
	}

	/**
	 * Prints each TextView, subclasses included, with its id's entry name, text and any hint, then
	 * recurses into ViewGroup children; the indent passed down never grows, so every line has the
	 * same prefix.
	 */
	private static void print(View view, String indent) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId())
					+ ": \"" + text.getText() + "\"" + (text.getHint() != null ? " (hint: " + text.getHint() + ")" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
