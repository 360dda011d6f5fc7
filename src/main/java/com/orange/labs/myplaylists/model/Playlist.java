package com.orange.labs.myplaylists.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user's playlist as the web service returns it; Serializable, as it travels in an intent extra.
 */
public class Playlist implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private List<GenericTrack> tracks;
	private boolean publicPlaylist;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<GenericTrack> getTracks() {
		return tracks;
	}

	public void setTracks(List<GenericTrack> tracks) {
		this.tracks = tracks;
	}

	public void setPublicPlaylist(boolean publicPlaylist) {
		this.publicPlaylist = publicPlaylist;
	}
}
