// Stand-in for the Tealium tag library (not served): logs each call instead of sending events.
package com.tealium.library;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tealium {

	private static final String TAG = "Tealium";

	public static void initialize(Context context, String account, String profile, String target, int options) {
		Log.i(TAG, "initialize " + account + "/" + profile + "/" + target + " options " + options);
	}

	public static void addGlobalCustomData(Map<String, String> data) {
		Log.i(TAG, "addGlobalCustomData " + data);
	}

	/** Builds a map from key, value pairs; a trailing odd key is ignored. */
	public static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	public static void track(Object source, Map<String, String> data, String type) {
		Log.i(TAG, "track " + type + " " + data);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity);
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}
}
