/*
 * Stores and reads back one user's Deezer access token in the app's default shared preferences,
 * along with its lifetime in seconds and the moment it was saved. The constructor fixes the user
 * id from the application's current user, and every key is that id followed by a fixed suffix, so
 * tokens of different users stay apart. saveAccessTokenResponse writes all three values, and
 * isTokenExpired combines the stored lifetime and save time, reporting expired whenever either is
 * missing.
 */
package com.orange.labs.myplaylists.utils.deezer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.labs.myplaylists.utils.GlobalApplication;
import com.orange.labs.myplaylists.utils.deezer.models.GetAccessTokenResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeezerAuthenticationHandler {
    private static final String deezerAccessTokenKey = "deezer_accesstoken";
    private static final String deezerExpiresInTokenKey = "deezer_expiresin";
    private static final String deezerAccessTokenCreationKey = "deezer_accesstoken_creation";
    private Context context;
    private String userId;

    public DeezerAuthenticationHandler(Activity currentActivity) {
        context = currentActivity.getApplicationContext();
        GlobalApplication globalApplication = (GlobalApplication) currentActivity.getApplication();
        // The user id is read once here, so if the current user changes later this handler keeps
        // using the old key prefix.
        userId = globalApplication.getCurrentUser().getUserId();
    }

    public boolean saveAccessTokenResponse(GetAccessTokenResponse response) {
        // Get shared preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Save the access token and its expiracy date
        SharedPreferences.Editor editor = sharedPrefs.edit(); // preference editor
        editor.putString(userId + deezerAccessTokenKey, response.getAccessToken());
        editor.putLong(userId + deezerExpiresInTokenKey, response.getExpiresIn());

        // Save the access token creation date
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //Dateformat pattern in which you want to save date as string
        // The save time is local device time to the second, in the same pattern
        // getStoredAccessTokenCreationDate parses; if one pattern changes without the other,
        // stored dates no longer parse and every token reads as expired.
        String currentDateTime = sdf.format(Calendar.getInstance().getTime());
        editor.putString(userId + deezerAccessTokenCreationKey, currentDateTime);

        return editor.commit();
    }

    /**
     * Returns true if Deezer access token is not valid anymore
     */
    public boolean isTokenExpired() {
        boolean tokenExpired = true;

        Long expiresin = getStoredExpiresIn();
        // -1 is the default returned when no lifetime was saved.
        if (expiresin != -1) {
            Date accessTokenCreationDate = getStoredAccessTokenCreationDate();
            if (accessTokenCreationDate != null) {
                Date now = Calendar.getInstance().getTime();
                long nowTimestamp = now.getTime() / 1000;
                // Comparison is in whole seconds. Example: saved at 10:00:00 with expiresin 3600,
                // the token is still valid at exactly 11:00:00 because of the <= test, and expired
                // one second later.
                long expirationTimestamp = (accessTokenCreationDate.getTime() / 1000) + expiresin;
                if (nowTimestamp <= expirationTimestamp) {
                    tokenExpired = false;
                }
            }
        }

        return tokenExpired;
    }

    /**
     * Returns the expiresin value stored in the shared preferences
     */
    public Long getStoredExpiresIn() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getLong(userId + deezerExpiresInTokenKey, -1);
    }

    /**
     * Returns the access token stored in the shared preferences
     */
    public String getStoredAccessToken() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the string "none" rather than null when no token was saved.
        return pref.getString(userId + deezerAccessTokenKey, "none");
    }

    /**
     * Returns the date when the access token have been created
     */
    public Date getStoredAccessTokenCreationDate() {
        Date accessTokenCreationDate = null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateTimeString = pref.getString(userId + deezerAccessTokenCreationKey, "none");
        // Null is returned both when no date was saved and when the stored text fails to parse.
        if (!currentDateTimeString.equals("none")) {
            try {
                accessTokenCreationDate = sdf.parse(currentDateTimeString);
            } catch (ParseException e) {
                // ignore
            }
        }
        return accessTokenCreationDate;
    }

}
