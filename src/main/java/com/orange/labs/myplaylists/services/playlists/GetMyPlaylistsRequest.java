package com.orange.labs.myplaylists.services.playlists;

/**
 * Asks for the playlists of the user with these credentials.
 */
public class GetMyPlaylistsRequest {

	private String username;
	private String password;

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
}
