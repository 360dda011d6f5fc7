/*
 * Builds the Base64 credential string used in an HTTP Basic authorization header.
 */
package com.orange.labs.myplaylists.utils;

import android.util.Base64;

public class EncodingUtils {

	public static String encodeBase64ForBasicAuth(String apiKey,
			String apiSecret) {

		String valueToEncode = apiKey + ":" + apiSecret;

		// NO_WRAP keeps the output on one line with no trailing newline, which a header value
		// needs.
		String encodedString = Base64.encodeToString(valueToEncode.getBytes(),
				Base64.NO_WRAP);

		return encodedString;

	}

}
