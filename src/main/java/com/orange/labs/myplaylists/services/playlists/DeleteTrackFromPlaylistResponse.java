package com.orange.labs.myplaylists.services.playlists;

import com.orange.labs.myplaylists.services.GenericResponse;

/**
 * Result of removing a track from a playlist. trackDeleted is true only when the service returns
 * HTTP 200.
 */
public class DeleteTrackFromPlaylistResponse extends GenericResponse {

	private boolean trackDeleted;

	public boolean isTrackDeleted() {
		return trackDeleted;
	}

	public void setTrackDeleted(boolean trackDeleted) {
		this.trackDeleted = trackDeleted;
	}
	
}
