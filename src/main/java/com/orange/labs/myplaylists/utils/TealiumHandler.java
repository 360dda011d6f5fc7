/*
 * Holds a Tealium tracking switch that is always on, with no setter.
 */
package com.orange.labs.myplaylists.utils;

public class TealiumHandler {

	private static boolean isActive = true;

	public static boolean isActive() {
		return isActive;
	}

}
