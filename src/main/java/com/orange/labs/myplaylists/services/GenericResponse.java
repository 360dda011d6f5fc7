package com.orange.labs.myplaylists.services;

/**
 * Base of the service responses: the error message, when there is one.
 */
public class GenericResponse {

	private String error;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
