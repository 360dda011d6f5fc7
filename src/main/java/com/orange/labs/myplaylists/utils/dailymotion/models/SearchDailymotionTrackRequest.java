/*
 * Holds a search string and an access token, each null until set.
 */
package com.orange.labs.myplaylists.utils.dailymotion.models;

/**
 * A Dailymotion video search.
 */
public class SearchDailymotionTrackRequest {

	private String search;
	private String accessToken;

	/**
	 * Static, so every search uses the same relevance sort order, with no field to change it.
	 */
	public static String getSort() {
		return "relevance";
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
