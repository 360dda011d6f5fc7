// Stand-in for the Deezer SDK's DialogError (the SDK is not served): authorization failure.
package com.deezer.sdk.network.connect.event;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
