// Stand-in for the Dailymotion web SDK's DMWebVideoView (not served): a WebView loading the embed page.
package com.dailymotion.websdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DMWebVideoView extends WebView {

	private boolean allowAutomaticNativeFullscreen;

	public DMWebVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoId(String id) {
		loadUrl("http://www.dailymotion.com/embed/video/" + id);
	}

	public void setAllowAutomaticNativeFullscreen(boolean allow) {
		allowAutomaticNativeFullscreen = allow;
	}

	/** Back leaves the screen. */
	public void handleBackPress(Activity activity) {
		activity.finish();
	}
}
