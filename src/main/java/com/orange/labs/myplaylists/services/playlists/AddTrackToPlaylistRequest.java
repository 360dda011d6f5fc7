/*
 * Carries the credentials, the id of the target playlist and the track to add, as plain mutable
 * fields with no checks.
 */
package com.orange.labs.myplaylists.services.playlists;

import com.orange.labs.myplaylists.model.GenericTrack;

/**
 * Asks for a track to be added to a playlist.
 */
public class AddTrackToPlaylistRequest {

	private String username;
	private String password;
	private String playlistId;
	/**
	 * The whole track object is held here, while the delete request names its track only by an id
	 * string.
	 */
	private GenericTrack track;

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

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public GenericTrack getTrack() {
		return track;
	}

	public void setTrack(GenericTrack track) {
		this.track = track;
	}
}
