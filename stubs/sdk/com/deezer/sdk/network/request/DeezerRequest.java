// Stand-in for the Deezer SDK's DeezerRequest (the SDK is not served): an API path with its query.
package com.deezer.sdk.network.request;

public class DeezerRequest {

	private final String path;

	public DeezerRequest(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
