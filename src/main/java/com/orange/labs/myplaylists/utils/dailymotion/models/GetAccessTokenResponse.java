/*
 * Holds the access and refresh tokens, lifetime, scope and account id of a successful grant, or an
 * error with its description. The refresh response extends this class, so both grants share this
 * shape.
 */
package com.orange.labs.myplaylists.utils.dailymotion.models;

import com.orange.labs.myplaylists.services.GenericResponse;

/**
 * Tokens of a Dailymotion password grant, or its error.
 */
public class GetAccessTokenResponse extends GenericResponse {

	private String accessToken;
	/**
	 * A primitive long, so an unset lifetime reads as 0 rather than null.
	 */
	private long expiresIn;
	private String refreshToken;
	/**
	 * Scope has a setter but no getter, so here it can be filled but not read back.
	 */
	private String scope;
	private String uid;
	/**
	 * Kept alongside the inherited error field; the two are set separately.
	 */
	private String errorDescription;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
