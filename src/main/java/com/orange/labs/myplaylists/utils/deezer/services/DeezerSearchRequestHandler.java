package com.orange.labs.myplaylists.utils.deezer.services;

import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.OAuthException;
import com.deezer.sdk.network.request.event.RequestListener;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Every callback here is empty, so results and errors passed to this listener are discarded.
 */
public class DeezerSearchRequestHandler implements RequestListener {

    @Override
    public void onComplete(String response, Object requestId) {
        // Interpreting received info
    }

    @Override
    public void onDeezerError(DeezerError error, Object requestId) {
        // Triggered when a server error is encountered
    }

    @Override
    public void onIOException(IOException e, Object requestId) {
        // Triggered when a low-level exception occurs
    }

    @Override
    public void onMalformedURLException(MalformedURLException e, Object requestId) {
        // Triggered when an error occurred while processing your request
    }

    @Override
    public void onOAuthException(OAuthException e, Object requestId) {
        // Triggered when an error occurred with the permissions or access token
    }

}
