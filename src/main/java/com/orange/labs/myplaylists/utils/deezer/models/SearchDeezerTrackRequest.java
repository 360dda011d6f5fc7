/*
 * Holds a search string and an access token; the token can be set but has no getter here.
 */
package com.orange.labs.myplaylists.utils.deezer.models;

/**
 * A Deezer track search.
 */
public class SearchDeezerTrackRequest {

	private String search;
	private String accessToken;

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
