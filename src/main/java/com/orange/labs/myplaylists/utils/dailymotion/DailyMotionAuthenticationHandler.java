/*
 * Stores and reads one app user's Dailymotion OAuth tokens in the default shared preferences, with
 * each key prefixed by that user's id so accounts on one device stay apart. Both save methods
 * write the access token, its lifetime in seconds, a local creation timestamp, the refresh token
 * and the uid in one commit. isTokenExpired combines the stored lifetime and timestamp to tell
 * whether the access token has lapsed. The constructor needs the GlobalApplication current user to
 * be set.
 */
package com.orange.labs.myplaylists.utils.dailymotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.labs.myplaylists.utils.GlobalApplication;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenByRefreshResponse;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DailyMotionAuthenticationHandler {
	
	private static final String dailymotionUid = "dailymotion_uid";
	private static final String dailymotionAccessTokenKey = "dailymotion_accesstoken";
	private static final String dailymotionExpiresInTokenKey = "dailymotion_expiresin";
	private static final String dailymotionAccessTokenCreation = "dailymotion_accesstoken_creation";
	private static final String dailymotionRefreshToken = "dailymotion_refreshtoken";
	
	// Context to commit operations
	private Context context;
	
	// User ID prefixing the stored keys
	private String userId;
	
	public DailyMotionAuthenticationHandler(Activity activity) {		
		this.context = activity.getApplicationContext();	
		// Read once here, so if the current user changes later, a new handler is needed to use the
		// new keys.
		userId = ((GlobalApplication)activity.getApplication()).getCurrentUser().getUserId();
	}
	
	public boolean saveAccessTokenResponse(final GetAccessTokenResponse response){		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();		
		editor.putString(userId + dailymotionAccessTokenKey, response.getAccessToken());		
		editor.putLong(userId + dailymotionExpiresInTokenKey, response.getExpiresIn());
		// Second precision in local time, parsed back with the same pattern by
		// getStoredAccessTokenCreationDate.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateTime = df.format(Calendar.getInstance().getTime());		
		editor.putString(userId + dailymotionAccessTokenCreation, currentDateTime);
		// Save refresh token
		editor.putString(userId + dailymotionRefreshToken, response.getRefreshToken());
		editor.putString(userId + dailymotionUid, response.getUid());
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();			
	}
	
	/**
	 * Writes the same five keys as saveAccessTokenResponse, taking them from the refresh-grant
	 * response type.
	 */
	public boolean saveRefreshTokenResponse(final GetAccessTokenByRefreshResponse response){		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();		
		editor.putString(userId + dailymotionAccessTokenKey, response.getAccessToken());		
		editor.putLong(userId + dailymotionExpiresInTokenKey, response.getExpiresIn());
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateTime = df.format(Calendar.getInstance().getTime());		
		editor.putString(userId + dailymotionAccessTokenCreation, currentDateTime);
		editor.putString(userId + dailymotionRefreshToken, response.getRefreshToken());
		editor.putString(userId + dailymotionUid, response.getUid());
		return editor.commit();			
	}
	
	public boolean isTokenExpired(){
		// Defaults to expired, so a missing lifetime or creation date counts as expired.
		boolean tokenIsExpired = true;
		Long expiresin = getStoredExpiresIn();
		if (expiresin != -1){
			Date accessTokenCreationDate = getStoredAccessTokenCreationDate();
				if (accessTokenCreationDate != null){
				Date now = Calendar.getInstance().getTime();
				long timeSinceEpochInSeconds = now.getTime() / 1000;
				// For example, a token created at epoch second 1000 with expiresin 3600 gives
				// 4600, so it is expired from second 4601 on.
				long minExpiredTimeInSeconds = (accessTokenCreationDate.getTime() / 1000) + expiresin;							
				tokenIsExpired = timeSinceEpochInSeconds > minExpiredTimeInSeconds;
			}
		}
		return tokenIsExpired;
	}
	
	public Long getStoredExpiresIn(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);	
		// -1 marks an absent lifetime, which isTokenExpired treats as expired.
		return prefs.getLong(userId + dailymotionExpiresInTokenKey, -1);						
	}
	
	public String getStoredAccessToken(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);	
		// Returns the string none, not null, when no token is stored.
		return prefs.getString(userId + dailymotionAccessTokenKey, "none");					
	}
	
	/**
	 * Without an access token, the Dailymotion tab asks for a login again.
	 */
	public boolean removeStoredAccessToken(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Only the access token is removed; the refresh token, lifetime and timestamp stay stored.
		return prefs.edit().remove(userId + dailymotionAccessTokenKey).commit();
	}
	
	public Date getStoredAccessTokenCreationDate(){
		Date date = null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	    
	    String stringDate = prefs.getString(userId + dailymotionAccessTokenCreation, "none");			
		// A missing or unparsable timestamp yields null.
		if (!stringDate.equals("none")){			
			try {
				date = df.parse(stringDate);
			} catch (ParseException e) {
			}				
		}
		return date;				
	}
	
	public String getStoredRefreshToken(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);	
		// Also returns none, not null, when nothing is stored.
		return prefs.getString(userId + dailymotionRefreshToken, "none");					
	}
}
