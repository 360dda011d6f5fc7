// Stand-in for the Deezer SDK's Player (the SDK is not served): plain player keeping its state, no audio.
package com.deezer.sdk.player;

import android.util.Log;

import com.deezer.sdk.player.event.PlayerState;

public class Player {

	private static final String TAG = "Player";

	private PlayerState state = PlayerState.STARTED;
	private long progressInterval;

	public PlayerState getPlayerState() {
		return state;
	}

	public void init(long trackId, String url) {
		state = PlayerState.INITIALIZED;
		Log.d(TAG, "init " + trackId + " " + url);
	}

	public void play() {
		state = PlayerState.PLAYING;
		Log.d(TAG, "play");
	}

	public void stop() {
		state = PlayerState.STOPPED;
		Log.d(TAG, "stop");
	}

	public void release() {
		state = PlayerState.RELEASED;
		Log.d(TAG, "release");
	}

	public void setPlayerProgressInterval(long interval) {
		progressInterval = interval;
		Log.d(TAG, "progress interval " + interval);
	}
}
