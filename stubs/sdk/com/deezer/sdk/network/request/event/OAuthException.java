// Stand-in for the Deezer SDK's OAuthException (the SDK is not served): missing or bad access token.
package com.deezer.sdk.network.request.event;

public class OAuthException extends Exception {
	public OAuthException(String message) {
		super(message);
	}
}
