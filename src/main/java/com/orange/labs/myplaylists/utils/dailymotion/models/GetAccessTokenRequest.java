/*
 * Holds the client id and secret plus the user's name and password for a password grant, as plain
 * mutable fields that are each null until set.
 */
package com.orange.labs.myplaylists.utils.dailymotion.models;

/**
 * A Dailymotion OAuth password grant.
 */
public class GetAccessTokenRequest {

	private String clientId;
	private String clientSecret;
	private String username;
	private String password;

	/**
	 * Static constant grant type, shared by all instances; the refresh request supplies
	 * refresh_token in the same way.
	 */
	public static String getGranttype() {
		return "password";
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
