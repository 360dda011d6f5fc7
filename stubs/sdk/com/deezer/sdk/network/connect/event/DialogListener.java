// Stand-in for the Deezer SDK's DialogListener (the SDK is not served): authorization callbacks.
package com.deezer.sdk.network.connect.event;

import android.os.Bundle;

import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.OAuthException;

public interface DialogListener {
	void onComplete(Bundle values);

	void onCancel();

	void onError(DialogError e);

	void onOAuthException(OAuthException e);

	void onDeezerError(DeezerError e);
}
