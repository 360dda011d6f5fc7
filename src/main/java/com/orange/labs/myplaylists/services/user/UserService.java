/*
 * Contract for creating a user account and checking login credentials.
 */
package com.orange.labs.myplaylists.services.user;

public interface UserService {

	public CreateUserResponse createUser(CreateUserRequest userRequest);

	public CheckUserResponse checkUser(CheckUserRequest checkUserRequest);

}
