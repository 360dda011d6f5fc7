/*
 * Holds one account's id, name, password and e-mail as plain mutable fields. The user requests of
 * the service wrap an instance, and the credentials-check response returns one.
 */
package com.orange.labs.myplaylists.model;

/**
 * An account of the app's web service.
 */
public class User {

	private String userId;
	private String username;
	private String password;
	private String email;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
