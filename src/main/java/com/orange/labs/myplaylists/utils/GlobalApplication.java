/*
 * Application subclass that starts comScore and Tealium at launch and keeps session state shared
 * by all screens: the logged-in user, the cached playlists and a flag telling whether those
 * playlists must be reloaded.
 */
package com.orange.labs.myplaylists.utils;

import android.app.Application;

import com.orange.labs.myplaylists.R;
import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.model.User;
import com.tealium.library.Tealium;

import java.util.List;

public class GlobalApplication extends Application {

	private User currentUser;
	private List<Playlist> playlists;
	/**
	 * Starts true so the first screen that checks it loads the playlists.
	 */
	private boolean playlistsNeedRefresh = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before any ComScoreHandler event call, since it loads the opt-in flag those
		// calls read.
		ComScoreHandler.initComScore(this);
		initTealium();
	}

	private void initTealium() {

		// Account, profile and target are read from string resources and passed unchanged to
		// Tealium.initialize.
		String accountString = getResources().getString(R.string.tealium_account);
		String profileString = getResources().getString(R.string.tealium_profile);
		String targetString = getResources().getString(R.string.tealium_target);		
		// Tealium initialization flags
		int options = 536;
		
		Tealium.initialize(this, accountString, profileString, targetString, options);
		Tealium.addGlobalCustomData(Tealium.map("description", "My playlists using the full Tealium Library."));
	}
	
	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	public List<Playlist> getPlaylists() {
		return playlists;
	}

	public void setPlaylists(List<Playlist> playlists) {
		this.playlists = playlists;
	}

	public boolean isPlaylistsNeedRefresh() {
		return playlistsNeedRefresh;
	}

	public void setPlaylistsNeedRefresh(boolean playlistsNeedRefresh) {
		this.playlistsNeedRefresh = playlistsNeedRefresh;
	}
	
}
