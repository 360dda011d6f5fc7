// Stand-in for the Deezer SDK's DefaultPlayerFactory (the SDK is not served): hands out plain players.
package com.deezer.sdk.player;

import android.app.Application;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.OAuthException;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

public class DefaultPlayerFactory {

	private final DeezerConnect connect;

	public DefaultPlayerFactory(Application app, DeezerConnect connect, WifiAndMobileNetworkStateChecker checker) {
		this.connect = connect;
	}

	public Player createPlayer() throws OAuthException, TooManyPlayersExceptions, DeezerError {
		if (!connect.hasAccessToken()) {
			throw new OAuthException("no access token");
		}
		return new Player();
	}
}
