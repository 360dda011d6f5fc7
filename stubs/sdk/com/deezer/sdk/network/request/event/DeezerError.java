// Stand-in for the Deezer SDK's DeezerError (the SDK is not served): server-side error.
package com.deezer.sdk.network.request.event;

public class DeezerError extends Exception {
	public DeezerError(String message) {
		super(message);
	}
}
