/*
 * Plays one video full screen with the action bar hidden; the video id arrives as the "videoid"
 * extra. The lifecycle callbacks report page views and hides to the analytics handler when it is
 * active. They also pass pause and resume on to the video view.
 */
package com.orange.labs.myplaylists;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.dailymotion.websdk.DMWebVideoView;
import com.orange.labs.myplaylists.utils.ComScoreHandler;

public class DailymotionPlayerActivity extends SherlockActivity {
	private static String pageName = "DailymotionPlayer";
	
	private DMWebVideoView mVideoView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailymotion_player);
		this.getSupportActionBar().hide();
		String videoid = getIntent().getStringExtra("videoid");
		
		mVideoView = (DMWebVideoView) findViewById(R.id.dmWebVideoView);
		mVideoView.setVideoId(videoid);
		mVideoView.setAllowAutomaticNativeFullscreen(true);
	}

	
	@Override
	public void onBackPressed() {
		// The default back behaviour is never called here, so whether the screen closes depends on
		// what the video view does with the press.
		mVideoView.handleBackPress(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onPause() {
		super.onPause();
		if (ComScoreHandler.isActive(getApplicationContext())) {
			ComScoreHandler.hidden(pageName);
		}
		// Pause and resume are passed to the view only on API 11 and later. The TargetApi
		// annotation marks the guarded calls as intended.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mVideoView.onPause();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() {
		super.onResume();
		if (ComScoreHandler.isActive(getApplicationContext())) {
			ComScoreHandler.view(pageName);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mVideoView.onResume();
        }
	}

}
