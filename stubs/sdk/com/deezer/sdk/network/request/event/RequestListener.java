// Stand-in for the Deezer SDK's RequestListener (the SDK is not served): request result callbacks.
package com.deezer.sdk.network.request.event;

import java.io.IOException;
import java.net.MalformedURLException;

public interface RequestListener {
	void onComplete(String response, Object requestId);

	void onDeezerError(DeezerError error, Object requestId);

	void onIOException(IOException e, Object requestId);

	void onMalformedURLException(MalformedURLException e, Object requestId);

	void onOAuthException(OAuthException e, Object requestId);
}
