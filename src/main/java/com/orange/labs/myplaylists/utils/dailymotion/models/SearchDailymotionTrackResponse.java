/*
 * Carries one page of video results with its limit, page number and explicit flag, or an error
 * description next to the inherited error.
 */
package com.orange.labs.myplaylists.utils.dailymotion.models;

import com.orange.labs.myplaylists.services.GenericResponse;
import java.util.ArrayList;

/**
 * Result of a Dailymotion video search, or its error.
 */
public class SearchDailymotionTrackResponse extends GenericResponse {

	/**
	 * Limit, page and explicit have setters only, so here they can be filled but not read.
	 */
	private long limit;
	private long page;
	private boolean explicit;
	/**
	 * Null until set, so a response that carries only an error has no list.
	 */
	private ArrayList<DailymotionTrack> tracks;
	private String errorDescription;

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public void setPage(long page) {
		this.page = page;
	}

	public void setExplicit(boolean explicit) {
		this.explicit = explicit;
	}

	public ArrayList<DailymotionTrack> getTracks() {
		return tracks;
	}

	public void setTracks(ArrayList<DailymotionTrack> tracks) {
		this.tracks = tracks;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
