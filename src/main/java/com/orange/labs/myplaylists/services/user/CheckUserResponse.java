package com.orange.labs.myplaylists.services.user;

import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.services.GenericResponse;

/**
 * Outcome of a credentials check; holds the logged-in user on success.
 */
public class CheckUserResponse extends GenericResponse {

	private User user;
	private boolean loginOk;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean isLoginOk() {
		return loginOk;
	}

	public void setLoginOk(boolean loginOk) {
		this.loginOk = loginOk;
	}
}
