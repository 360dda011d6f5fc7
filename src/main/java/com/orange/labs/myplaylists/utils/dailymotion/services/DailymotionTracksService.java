/*
 * Runs a video search against the Dailymotion API and turns the JSON reply into a
 * SearchDailymotionTrackResponse holding paging data and a list of DailymotionTrack. searchTracks
 * builds a GET request, sends it, and passes the body to parseSearchTracksResponse. The parser
 * fills the result object on success, reads error fields when the body does not match, and returns
 * null when neither fits. searchTracks also returns null when sending the request throws.
 */
package com.orange.labs.myplaylists.utils.dailymotion.services;

import com.orange.labs.myplaylists.utils.RequestMethod;
import com.orange.labs.myplaylists.utils.RestClient;
import com.orange.labs.myplaylists.utils.dailymotion.models.DailymotionTrack;
import com.orange.labs.myplaylists.utils.dailymotion.models.SearchDailymotionTrackRequest;
import com.orange.labs.myplaylists.utils.dailymotion.models.SearchDailymotionTrackResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailymotionTracksService {

	public SearchDailymotionTrackResponse searchTracks(SearchDailymotionTrackRequest searchRequest) {
        
		SearchDailymotionTrackResponse searchResponse = null;
        
		RestClient restClient = new RestClient("https://api.dailymotion.com/videos");
        restClient.AddParam("sort", SearchDailymotionTrackRequest.getSort());
        restClient.AddParam("search", searchRequest.getSearch());
        // At most 15 videos are requested per search, and the sort order is fixed by a static
        // getter, so it is the same for every search.
        restClient.AddParam("limit", "15");
        // Asks only for the six keys the parser reads for each video; dropping one here makes
        // getString fail for every item.
        restClient.AddParam("fields", "channel,id,owner,thumbnail_240_url,title,duration");
        restClient.AddParam("device_filter", "mobile");
        restClient.AddParam("access_token", searchRequest.getAccessToken());
        
        try {
        	  
              restClient.Execute(RequestMethod.GET);
              String response = restClient.getResponse();
              searchResponse = parseSearchTracksResponse(response);
              
        } catch(Exception e) {
        	  
              e.printStackTrace();
        
        }

        return searchResponse;
   
	}
	
	private SearchDailymotionTrackResponse parseSearchTracksResponse(String response) {
		
		SearchDailymotionTrackResponse searchResponse = new SearchDailymotionTrackResponse();
		
		try {
			  
            JSONObject responseJson = new JSONObject(response);
            
            // limit, page and explicit must all be present, or parsing jumps to the error fallback
            // and no tracks are stored.
            searchResponse.setLimit(responseJson.getLong("limit"));
            searchResponse.setPage(responseJson.getLong("page"));
            searchResponse.setExplicit(responseJson.getBoolean("explicit"));
            
            // The list value is read as text and parsed again into an array.
            JSONArray jsonTracks = new JSONArray(responseJson.getString("list"));
            ArrayList<DailymotionTrack> tracks = new ArrayList<DailymotionTrack>();
            
            // Any item missing one of the six keys throws and ends the whole loop, so the tracks
            // built so far are discarded and setTracks is never reached.
            for(int i = 0; i < jsonTracks.length(); i++) {
            	JSONObject jsonTrack = jsonTracks.getJSONObject(i);
            	
            	DailymotionTrack track = new DailymotionTrack();
            	track.setTrackChannel(jsonTrack.getString("channel"));
            	track.setTrackId(jsonTrack.getString("id"));
            	track.setTrackOwner(jsonTrack.getString("owner"));
            	track.setTrackTitle(jsonTrack.getString("title"));
            	track.setTrackDuration(jsonTrack.getLong("duration"));
            	track.setTrackThumbnail(jsonTrack.getString("thumbnail_240_url"));
            	
            	tracks.add(track);
            }
            
            // Tracks are stored only after every item parses, so a successful result always
            // carries a list, which may be empty when the search matched nothing.
            searchResponse.setTracks(tracks);
            
        } catch(JSONException e) {
      	  
        	e.printStackTrace();
            
        	try {
		              
    			// A body such as an error object without limit fails above and is read here for
    			// its error and error_description.
    			JSONObject errorResponseJson = new JSONObject(response);  
    			
    			searchResponse.setError(errorResponseJson.getString("error"));
    			searchResponse.setErrorDescription(errorResponseJson.getString("error_description"));
          	  
            } catch(JSONException ex) {
            	
            	ex.printStackTrace();
            	// Null here means the body was neither a result page nor an error object with both
            	// error keys.
            	searchResponse = null;
        	  
            }
  
        }
        
		return searchResponse;
		
	}
	
}
