/*
 * Carries one page of Deezer tracks with a next-page URL and a total, or an error description next
 * to the inherited error.
 */
package com.orange.labs.myplaylists.utils.deezer.models;

import com.orange.labs.myplaylists.services.GenericResponse;
import java.util.ArrayList;

/**
 * Result of a Deezer track search, or its error.
 */
public class SearchDeezerTrackResponse extends GenericResponse {

	/**
	 * The next URL and the total have setters only, so they are filled but not read back here.
	 */
	private String nextUrl;
	private long total;
	/**
	 * Null until set, so an error-only response has no list.
	 */
	private ArrayList<DeezerTrack> tracks;
	private String errorDescription;

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public ArrayList<DeezerTrack> getTracks() {
		return tracks;
	}

	public void setTracks(ArrayList<DeezerTrack> tracks) {
		this.tracks = tracks;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
