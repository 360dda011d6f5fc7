/*
 * Wraps the comScore analytics library behind static calls that send start, view and hidden events
 * only while the user has opted in. The opt-in flag is a static Boolean cached from the ComScore
 * shared preferences, and it defaults to true when nothing was ever stored. initComScore must run
 * first because it gives comScore the app context and loads the flag. start, view and hidden unbox
 * that flag, so calling them before it is set throws. setActive persists the choice and also
 * reports it through a hidden event, which is sent even when the user opts out.
 */
package com.orange.labs.myplaylists.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.comscore.analytics.comScore;

import java.util.HashMap;

public class ComScoreHandler {

	private static final String ACTIVE = "active";
	private static final String NAME = "name";
	private static final String NS_SITE = "ofr-app-service-olpz";
	private static final String COM_SCORE = "ComScore";
	private static final boolean UK_SERVICE = false;

	/**
	 * Null means the flag has not yet been read from preferences; isActive fills it once and later
	 * calls reuse the cached value.
	 */
	private static Boolean active = null;

	public static boolean isActive(Context context) {
		if (active == null) {
			SharedPreferences settings = context.getSharedPreferences(COM_SCORE, Context.MODE_PRIVATE);
			if (settings.contains(ACTIVE)) {
				active = settings.getBoolean(ACTIVE, false);
			} else {
				active = Boolean.TRUE;
			}
		}
		return active;
	}

	public static void setActive(Context context, boolean active) {
		ComScoreHandler.active = active;
		// persist active
		SharedPreferences settings = context.getSharedPreferences(COM_SCORE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(ACTIVE, active);
		editor.commit();

		// send the active beacon
		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put(NAME, "improvement_program");
		// Reads the field, which already holds the new value, so the beacon reports the choice
		// just made.
		labels.put(ACTIVE, ComScoreHandler.active.toString());
		comScore.hidden(labels);
	}

	public static void initComScore(Application app) {
		comScore.setAppContext(app.getApplicationContext());
		ComScoreHandler.isActive(app);
	}

	public static void start(Context context) {
		if (active) {
			HashMap<String, String> labels = new HashMap<String, String>();
			start(context, labels);
		}
	}

	public static void start(Context context, HashMap<String, String> labels) {
		if (active) {
			String version = "Unknown";
			// Starts as debuggable, like version starting as Unknown, so the phase is test if the
			// package info cannot be read.
			Boolean debuggable = true;
			try {
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				version = pinfo.versionName;
				// FLAG_DEBUGGABLE set on the app marks a debug build, which makes the phase label
				// test rather than prod.
				debuggable = (0 != (pinfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("never", "should never happen");
			}

			labels.put("ns_site", NS_SITE);
			labels.put("ns_ap_ver", version);
			labels.put("country", "OFR");
			labels.put("phase", debuggable ? "test" : "prod");
			labels.put("or_brand", Build.BRAND);
			labels.put("or_model", Build.MODEL);
			labels.put("or_manufacturer", Build.MANUFACTURER);
			labels.put("or_osrelease", Build.VERSION.RELEASE);

			comScore.start(labels);
		}
	}

	public static void view(String name) {
		if (active) {
			HashMap<String, String> labels = new HashMap<String, String>();
			labels.put("ns_site", NS_SITE);
			labels.put(NAME, name);
			comScore.view(labels);
		}
	}

	public static void view(String name, HashMap<String, String> labels) {
		if (active) {
			// Writes into the caller's map, so the passed labels are changed and any existing
			// ns_site or name entry is overwritten.
			labels.put("ns_site", NS_SITE);
			labels.put(NAME, name);
			comScore.view(labels);
		}
	}

	public static void hidden(String name) {
		if (active) {
			HashMap<String, String> labels = new HashMap<String, String>();
			labels.put("ns_site", NS_SITE);
			labels.put(NAME, name);
			comScore.hidden(labels);
		}
	}

	public static void hidden(String name, HashMap<String, String> labels) {
		if (active) {
			labels.put("ns_site", NS_SITE);
			labels.put(NAME, name);
			comScore.hidden(labels);
		}
	}

}
