/*
 * Carries the credentials with a track id and a playlist id, all as strings. Each field stays null
 * until set, and no setter checks its value.
 */
package com.orange.labs.myplaylists.services.playlists;

/**
 * Asks for a track to be removed from a playlist.
 */
public class DeleteTrackFromPlaylistRequest {

	private String username;
	private String password;
	/**
	 * Both ids are plain strings, so nothing in the types stops a caller from swapping them when
	 * setting them.
	 */
	private String trackId;
	private String playlistId;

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

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}
}
