/*
 * Adds a list of playlists to the inherited error field. The list reference is stored and returned
 * as given, and is null until set.
 */
package com.orange.labs.myplaylists.services.playlists;

import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.services.GenericResponse;
import java.util.List;

/**
 * The user's playlists.
 */
public class GetMyPlaylistsResponse extends GenericResponse {

	private List<Playlist> playlists;

	public List<Playlist> getPlaylists() {
		return playlists;
	}

	public void setPlaylists(List<Playlist> playlists) {
		this.playlists = playlists;
	}
}
