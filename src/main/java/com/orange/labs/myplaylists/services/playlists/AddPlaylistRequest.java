/*
 * Carries a username, a password and the title of a new playlist as plain mutable fields. Each
 * stays null until its setter is called, and no setter checks for null or empty values.
 */
package com.orange.labs.myplaylists.services.playlists;

/**
 * Asks for a new playlist with this title.
 */
public class AddPlaylistRequest {

	private String username;
	private String password;
	private String playlistTitle;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPlaylistTitle() {
		return playlistTitle;
	}

	public void setPlaylistTitle(String playlistTitle) {
		this.playlistTitle = playlistTitle;
	}
}
