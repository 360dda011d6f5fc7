// Stand-in for the Deezer SDK's SessionStore (the SDK is not served): keeps the access token in SharedPreferences.
package com.deezer.sdk.network.connect;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

	private static final String PREFS = "deezer-session";
	private static final String KEY = "access_token";

	public boolean save(DeezerConnect connect, Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY, connect.accessToken).commit();
	}

	/** Returns false when no token is kept. */
	public boolean restore(DeezerConnect connect, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY, null);
		if (token == null) {
			return false;
		}
		connect.accessToken = token;
		return true;
	}
}
