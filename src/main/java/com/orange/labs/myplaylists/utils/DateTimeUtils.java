/*
 * Formats a duration in seconds as a zero-padded minutes:seconds string.
 */
package com.orange.labs.myplaylists.utils;

public class DateTimeUtils {

	public static String getDurationString(Long durationInSeconds) {
		// Minutes are not wrapped into hours: 125 gives 02:05 and 3725 gives 62:05. A null
		// argument throws on unboxing.
		long minutes = durationInSeconds / 60;
		long seconds = (durationInSeconds % 60);		
		String durationString;
		if (minutes < 10){
			durationString = "0" + minutes;
		}
		else {
			durationString = String.valueOf(minutes);
		}		
		if (seconds < 10){
			durationString += ":0" + seconds;
		}
		else {
			durationString += ":" + seconds;
		}
		return durationString;
	}	
}
