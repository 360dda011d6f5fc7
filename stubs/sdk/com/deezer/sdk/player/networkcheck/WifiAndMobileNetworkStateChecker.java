// Stand-in for the Deezer SDK's WifiAndMobileNetworkStateChecker (the SDK is not served): no checks.
package com.deezer.sdk.player.networkcheck;

public class WifiAndMobileNetworkStateChecker {
}
