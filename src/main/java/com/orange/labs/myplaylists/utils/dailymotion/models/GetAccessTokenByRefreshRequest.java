/*
 * Holds the client id, the client secret and a refresh token for a refresh grant, as plain mutable
 * fields that are each null until set.
 */
package com.orange.labs.myplaylists.utils.dailymotion.models;

/**
 * A Dailymotion OAuth refresh grant.
 */
public class GetAccessTokenByRefreshRequest {

	private String clientId;
	private String clientSecret;
	private String refreshToken;

	/**
	 * Static, so the grant type is the same for every instance and has no field; it always returns
	 * refresh_token.
	 */
	public static String getGranttype() {
		return "refresh_token";
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
