/*
 * Fetches OAuth tokens from the Dailymotion token endpoint, using either a refresh token or a
 * username and password. Each public method fills form parameters on a new RestClient, sends them
 * by POST and passes the raw body to a matching private parser. The parser first reads the success
 * fields, then falls back to the error fields. The caller gets a populated response object, a
 * response carrying error and description, or null when the request throws or the body fits
 * neither shape.
 */
package com.orange.labs.myplaylists.utils.dailymotion.services;

import com.orange.labs.myplaylists.utils.RequestMethod;
import com.orange.labs.myplaylists.utils.RestClient;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenByRefreshRequest;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenByRefreshResponse;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenRequest;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DailymotionOauthService {

	/**
	 * Returns null if building, sending or reading the request throws; the caller must check for
	 * null before reading any field.
	 */
	public GetAccessTokenByRefreshResponse getAccessTokenByRefresh(GetAccessTokenByRefreshRequest accessTokenRequest) {
        
		GetAccessTokenByRefreshResponse accessTokenResponse = null;
        
		RestClient restClient = new RestClient("https://api.dailymotion.com/oauth/token?format=json");
        // The grant type comes from a static getter on the request class, so it is the same for
        // every call; only the client credentials and the refresh token vary.
        restClient.AddParam("grant_type", GetAccessTokenByRefreshRequest.getGranttype());
        restClient.AddParam("client_id", accessTokenRequest.getClientId());
        restClient.AddParam("client_secret", accessTokenRequest.getClientSecret());
        restClient.AddParam("refresh_token", accessTokenRequest.getRefreshToken());
        
        try {
        	  
              restClient.Execute(RequestMethod.POST);
              String response = restClient.getResponse();
              accessTokenResponse = parseGetAccessTokenByRefreshResponse(response);
              
        } catch(Exception e) {
        	  
              e.printStackTrace();
        
        }

        return accessTokenResponse;
   
	}
	
	/**
	 * Success needs all five keys; getString and getLong throw JSONException on a missing key, and
	 * that switches the parse to the error shape.
	 */
	private GetAccessTokenByRefreshResponse parseGetAccessTokenByRefreshResponse(String response) {
		
		GetAccessTokenByRefreshResponse accessTokenResponse = new GetAccessTokenByRefreshResponse();
		
		try {
			  
            JSONObject responseJson = new JSONObject(response);
            
            // Fields are set one by one, so if a later key such as scope is missing, the fields
            // set before it stay on the object that is returned with the error fields.
            accessTokenResponse.setAccessToken(responseJson.getString("access_token"));
            accessTokenResponse.setExpiresIn(responseJson.getLong("expires_in"));
            accessTokenResponse.setRefreshToken(responseJson.getString("refresh_token"));
            accessTokenResponse.setScope(responseJson.getString("scope"));
            accessTokenResponse.setUid(responseJson.getString("uid"));
            
        } catch(JSONException e) {
      	  
        	e.printStackTrace();
            
        	try {
		              
    			// The body is parsed again from the start; for example, a body holding only error
    			// and error_description fails at access_token above and then fills both error
    			// fields here.
    			JSONObject errorResponseJson = new JSONObject(response);  
    			
    			accessTokenResponse.setError(errorResponseJson.getString("error"));
    			accessTokenResponse.setErrorDescription(errorResponseJson.getString("error_description"));
          	  
            } catch(JSONException ex) {
            	
            	ex.printStackTrace();
            	// Null is returned when the body is not JSON or lacks error or error_description,
            	// so a body with an error but no description also yields null.
            	accessTokenResponse = null;
        	  
            }
  
        }
        
		return accessTokenResponse;
		
	}
	
	/**
	 * Same flow as the refresh call, but the grant is built from the user's username and password
	 * instead of a refresh token.
	 */
	public GetAccessTokenResponse getAccessToken(GetAccessTokenRequest accessTokenRequest) {
        
		GetAccessTokenResponse accessTokenResponse = null;
        
		RestClient restClient = new RestClient("https://api.dailymotion.com/oauth/token?format=json");
        restClient.AddParam("grant_type", GetAccessTokenRequest.getGranttype());
        restClient.AddParam("client_id", accessTokenRequest.getClientId());
        restClient.AddParam("client_secret", accessTokenRequest.getClientSecret());
        restClient.AddParam("username", accessTokenRequest.getUsername());
        restClient.AddParam("password", accessTokenRequest.getPassword());
        
        try {
        	  
              restClient.Execute(RequestMethod.POST);
              String response = restClient.getResponse();
              accessTokenResponse = parseGetAccessTokenResponse(response);
              
        } catch(Exception e) {
        	  
              e.printStackTrace();
        
        }

        return accessTokenResponse;
   
	}
	
	/**
	 * Reads the same keys, in the same order, with the same fallbacks as the refresh parser,
	 * including null when neither shape matches.
	 */
	private GetAccessTokenResponse parseGetAccessTokenResponse(String response) {
		
		GetAccessTokenResponse accessTokenResponse = new GetAccessTokenResponse();
		
		try {
			  
            JSONObject responseJson = new JSONObject(response);
            
            accessTokenResponse.setAccessToken(responseJson.getString("access_token"));
            accessTokenResponse.setExpiresIn(responseJson.getLong("expires_in"));
            accessTokenResponse.setRefreshToken(responseJson.getString("refresh_token"));
            accessTokenResponse.setScope(responseJson.getString("scope"));
            accessTokenResponse.setUid(responseJson.getString("uid"));
            
        } catch(JSONException e) {
      	  
        	e.printStackTrace();
            
        	try {
		              
    			JSONObject errorResponseJson = new JSONObject(response);  
    			
    			accessTokenResponse.setError(errorResponseJson.getString("error"));
    			accessTokenResponse.setErrorDescription(errorResponseJson.getString("error_description"));
          	  
            } catch(JSONException ex) {
            	
            	ex.printStackTrace();
            	accessTokenResponse = null;
        	  
            }
  
        }
        
		return accessTokenResponse;
		
	}
	
}
