/*
 * Sends user sign-up and login requests as POST form parameters to a REST endpoint and turns each
 * HTTP status into a CreateUserResponse or CheckUserResponse. createUser and checkUser build a new
 * RestClient per call, execute it, then pass the body to a private builder chosen by the status
 * code. Any exception during the call is printed and leaves the result null, so callers must
 * handle a null response.
 */
package com.orange.labs.myplaylists.services.user;

import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.utils.RequestMethod;
import com.orange.labs.myplaylists.utils.RestClient;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRESTService implements UserService {

	/**
	 * Base URL to which each request appends its own path, such as /user/add.
	 */
	private String endpoint = "https://api.service.example";

	@Override
	public CreateUserResponse createUser(CreateUserRequest request) {

		CreateUserResponse response = null;

		String url = endpoint + "/user/add";
		RestClient restClient = new RestClient(url);
		restClient.AddParam("username", request.getUser().getUsername());
		restClient.AddParam("password", request.getUser().getPassword());
		restClient.AddParam("email", request.getUser().getEmail());

		try {
			restClient.Execute(RequestMethod.POST);
			String responseString = restClient.getResponse();

			// 201 means the account was made, and 406 carries a JSON body whose error field
			// explains the refusal. Any other status gets a fixed generic message.
			if (restClient.getResponseCode() == HttpStatus.SC_CREATED) {
				response = userCreated(responseString);

			} else if (restClient.getResponseCode() == HttpStatus.SC_NOT_ACCEPTABLE) {
				response = userAlreadyExists(responseString);
			} else {
				response = userCreationProblem();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	private CreateUserResponse userAlreadyExists(String responseString) {
		CreateUserResponse response = new CreateUserResponse();
		JSONObject jsonObject;
		try {
			// If the body is not JSON or has no error key, the exception is printed and the
			// response is returned without its error or created flag set here.
			jsonObject = new JSONObject(responseString);	
			response.setError(jsonObject.getString("error"));
			response.setUserCreated(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}

	private CreateUserResponse userCreationProblem() {
		CreateUserResponse response = new CreateUserResponse();
		response.setError("Erreur inconnnue. Veuillez réessayer plus tard");
		response.setUserCreated(false);
		return response;
	}

	private CreateUserResponse userCreated(String responseString) {
		CreateUserResponse response = new CreateUserResponse();
		response.setUserCreated(true);
		return response;
	}

	private CheckUserResponse loginOk(String responseString) {
		CheckUserResponse response = new CheckUserResponse();
		JSONObject jsonObject;
		User user = new User();
		try {
			jsonObject = new JSONObject(responseString);
			// The server's id becomes the user id; this is the only field read from the login
			// body.
			user.setUserId(jsonObject.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}


		response.setUser(user);
		response.setLoginOk(true);
		return response;
	}

	private CheckUserResponse loginNotOk(String responseString) {
		CheckUserResponse response = new CheckUserResponse();
		response.setError("Données de connexion invalides");
		response.setLoginOk(false);
		return response;
	}

	@Override
	public CheckUserResponse checkUser(CheckUserRequest request) {
		CheckUserResponse response = null;
		String url = endpoint + "/user/login";
		RestClient restClient = new RestClient(url);
		restClient.AddParam("username", request.getUser().getUsername());
		restClient.AddParam("password", request.getUser().getPassword());

		try {
			restClient.Execute(RequestMethod.POST);
			String responseString = restClient.getResponse();
			// 200 builds a logged-in response and 404 a failed one; any other status leaves
			// response null.
			if (restClient.getResponseCode() == HttpStatus.SC_OK) {
				response = loginOk(responseString);
				// Append user data to current user
				response.getUser().setUsername(request.getUser().getUsername());
				// Username and password are copied from the request because the login body
				// supplies only the id.
				response.getUser().setPassword(request.getUser().getPassword());

			} else if (restClient.getResponseCode() == HttpStatus.SC_NOT_FOUND) {
				response = loginNotOk(responseString);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;

	}

}
