/*
 * Shows the splash layout, starts comScore statistics when tracking is active, then after
 * SPLASH_LIMIT milliseconds (4000, so four seconds) opens LoginActivity and finishes itself, so
 * pressing back from the login screen does not return here.
 */
package com.orange.labs.myplaylists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.orange.labs.myplaylists.utils.ComScoreHandler;

/**
 * Splash activity.
 */
public class SplashActivity extends Activity {	
	/** Duration of wait **/
	private static int SPLASH_LIMIT = 4000;
	
	/** Holds the pending redirect, so that a destroyed splash drops it **/
	private Handler handler;
	
	/**
	 * On create
	 * 
	 * @param savedInstanceState
	 * 		Saved instance state
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
        // If comscore tracking is active
		if (ComScoreHandler.isActive(getApplicationContext())) {
			// Start comscore stats
			ComScoreHandler.start(getApplicationContext());
		}
        
        // The Handler is created on the main thread, so the runnable runs there and can start an
        // activity.
        handler = new Handler();
        handler.postDelayed(new Runnable(){

            // Redirect to login activity
            @Override
            public void run() {
                Intent nextActivity = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(nextActivity);

                // Finishing activity
                finish();
            }
        }, SPLASH_LIMIT);	
	}

	/**
	 * Left by back or recreated by a rotation, the splash opens no login screen of its own.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
