package com.orange.labs.myplaylists.utils.deezer.models;

/**
 * A Deezer access token and its lifetime in seconds.
 */
public class GetAccessTokenResponse {

	private String accessToken;
	private long expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}
}
