// Stand-in for the Deezer SDK's PlayerState (the SDK is not served): player lifecycle states.
package com.deezer.sdk.player.event;

public enum PlayerState {
	STARTED, INITIALIZED, PLAYING, STOPPED, RELEASED
}
