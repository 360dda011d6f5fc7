/*
 * Callback contract for adding a given track to a given playlist.
 */
package com.orange.labs.myplaylists.utils;

import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.model.Playlist;

public interface AddTrackInterface {

	public void executeAddTrackToPlaylist(GenericTrack track, Playlist playlist);
}
