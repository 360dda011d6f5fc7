package com.orange.labs.myplaylists.services.playlists;

import com.orange.labs.myplaylists.services.GenericResponse;

/**
 * Result of a playlist creation call. playlistCreated is true only when the service answers HTTP
 * 201; otherwise the error text is set.
 */
public class AddPlaylistResponse extends GenericResponse {
	
	private boolean playlistCreated;

	public boolean isPlaylistCreated() {
		return playlistCreated;
	}

	public void setPlaylistCreated(boolean trackAdded) {
		this.playlistCreated = trackAdded;
	}

}
