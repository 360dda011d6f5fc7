// Stand-in for the Deezer SDK's TooManyPlayersExceptions (the SDK is not served): player limit reached.
package com.deezer.sdk.player.exception;

public class TooManyPlayersExceptions extends Exception {
}
