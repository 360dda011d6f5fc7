/*
 * Adds to the inherited error field a flag that is false until set to true, so an unset response
 * reads as not created.
 */
package com.orange.labs.myplaylists.services.user;

import com.orange.labs.myplaylists.services.GenericResponse;

/**
 * Outcome of an account creation request.
 */
public class CreateUserResponse extends GenericResponse {

	private boolean userCreated;

	public boolean isUserCreated() {
		return userCreated;
	}

	public void setUserCreated(boolean userCreated) {
		this.userCreated = userCreated;
	}
}
