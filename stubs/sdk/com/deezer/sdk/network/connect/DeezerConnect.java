// Stand-in for the Deezer SDK's DeezerConnect (the SDK is not served): token from the API server, plain HTTPS requests.
package com.deezer.sdk.network.connect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.deezer.sdk.network.connect.event.DialogError;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.OAuthException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class DeezerConnect {

	private static final String API = "https://api.deezer.com";

	private final String appId;
	/** Null until authorize or SessionStore.restore sets it. */
	String accessToken;

	public DeezerConnect(String appId) {
		this.appId = appId;
	}

	/** True once a token was fetched or restored. */
	public boolean hasAccessToken() {
		return accessToken != null;
	}

	/** No sign-in screen: fetches a token in the background, then reports on the main looper. */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Handler main = new Handler(Looper.getMainLooper());
				try {
					String body = get(new URL(API + "/oauth/token?app_id=" + URLEncoder.encode(appId, "UTF-8")), null);
					accessToken = new JSONObject(body).getString("access_token");
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(new Bundle());
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(new DialogError(String.valueOf(e.getMessage())));
						}
					});
				}
			}
		}).start();
	}

	/** Blocking GET of the request's path with the access token added to the query. */
	public String requestSync(DeezerRequest request) throws MalformedURLException, OAuthException, IOException, DeezerError {
		if (accessToken == null) {
			throw new OAuthException("no access token");
		}
		String path = request.getPath();
		String url = API + path + (path.contains("?") ? "&" : "?") + "access_token=" + URLEncoder.encode(accessToken, "UTF-8");
		int[] status = new int[1];
		String body = get(new URL(url), status);
		if (status[0] >= 500) {
			throw new DeezerError(body);
		}
		return body;
	}

	private static String get(URL url, int[] status) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			int code = conn.getResponseCode();
			if (status != null) {
				status[0] = code;
			} else if (code >= 400) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
