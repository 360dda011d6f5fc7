package com.orange.labs.myplaylists.services.user;

import com.orange.labs.myplaylists.model.User;

/**
 * Asks for the creation of the given user's account.
 */
public class CreateUserRequest {

	private User user;

	public CreateUserRequest(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
