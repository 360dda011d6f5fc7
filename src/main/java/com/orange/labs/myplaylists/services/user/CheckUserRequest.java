package com.orange.labs.myplaylists.services.user;

import com.orange.labs.myplaylists.model.User;

/**
 * Asks whether the given user's credentials are valid.
 */
public class CheckUserRequest {

	private User user;

	public CheckUserRequest(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
