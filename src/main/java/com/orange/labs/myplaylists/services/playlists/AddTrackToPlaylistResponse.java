package com.orange.labs.myplaylists.services.playlists;

import com.orange.labs.myplaylists.services.GenericResponse;

/**
 * Result of adding a track. trackAdded is set true only when the service answers HTTP 201 Created.
 */
public class AddTrackToPlaylistResponse extends GenericResponse {
	
	private boolean trackAdded;

	public boolean isTrackAdded() {
		return trackAdded;
	}

	public void setTrackAdded(boolean trackAdded) {
		this.trackAdded = trackAdded;
	}

}
