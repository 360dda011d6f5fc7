// Stand-in for the comScore analytics SDK (not served): logs each call instead of sending beacons.
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class comScore {

	private static final String TAG = "comScore";

	public static void setAppContext(Context context) {
		Log.i(TAG, "setAppContext " + context);
	}

	public static void start(HashMap<String, String> labels) {
		Log.i(TAG, "start " + labels);
	}

	public static void view(HashMap<String, String> labels) {
		Log.i(TAG, "view " + labels);
	}

	public static void hidden(HashMap<String, String> labels) {
		Log.i(TAG, "hidden " + labels);
	}
}
