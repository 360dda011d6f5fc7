/*
 * Runs a Deezer track search through the SDK's DeezerConnect and turns the JSON reply into a
 * SearchDeezerTrackResponse. searchTracks builds the /search request from the encoded term, a
 * fixed first page of 15 results and the imei value, sends it with requestSync and passes the raw
 * string to parseSearchTracksResponse. The caller gets one of three outcomes: a response holding
 * tracks, a response carrying the server's error type and message, or null when the request failed
 * or the reply could be read neither way.
 */
package com.orange.labs.myplaylists.utils.deezer.services;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.OAuthException;
import com.orange.labs.myplaylists.utils.deezer.models.DeezerTrack;
import com.orange.labs.myplaylists.utils.deezer.models.SearchDeezerTrackRequest;
import com.orange.labs.myplaylists.utils.deezer.models.SearchDeezerTrackResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeezerTracksService {

    private DeezerConnect deezerConnect;
    private String imei;

    public DeezerTracksService(String imei, DeezerConnect deezerConnect) {
        this.deezerConnect = deezerConnect;
        this.imei = imei;
    }

    public SearchDeezerTrackResponse searchTracks(SearchDeezerTrackRequest searchRequest) {
        SearchDeezerTrackResponse searchResponse = null;

        try {
            // URL encoding the search term
            String searchTerm = URLEncoder.encode(searchRequest.getSearch(), "UTF-8");

            // Setting the request parameters
            String requestString = "/search?q=" + searchTerm + "&index=0&limit=15&imei=" + imei;

            // begin the request
            DeezerRequest request = new DeezerRequest(requestString);
            // Any of the four caught exceptions leaves searchResponse null, and null is then
            // returned.
            String response = deezerConnect.requestSync(request);

            // Parse the response
            searchResponse = parseSearchTracksResponse(response);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (OAuthException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DeezerError e) {
            e.printStackTrace();
        }

        return searchResponse;
    }

    private SearchDeezerTrackResponse parseSearchTracksResponse(String response) {

        SearchDeezerTrackResponse searchResponse = new SearchDeezerTrackResponse();

        try {
            // Get the JSON object from String
            JSONObject responseJson = new JSONObject(response);

            // Get the link to next page
            try {
                // The "next" link is optional; without it nextUrl is simply left unset.
                searchResponse.setNextUrl(responseJson.getString("next"));
            } catch (JSONException e) {
                // ignore
            }

            // total and data are required; if either is missing, the JSONException jumps to the
            // error branch below.
            searchResponse.setTotal(responseJson.getLong("total"));


            // Get tracks list
            // Create the track list as a json array
            JSONArray jsonTracks = new JSONArray(responseJson.getString("data"));
            ArrayList<DeezerTrack> tracks = new ArrayList<DeezerTrack>();
            for (int i = 0; i < jsonTracks.length(); i++) {
                // Get the JSON object for every track
                JSONObject jsonTrack = jsonTracks.getJSONObject(i);

                // Create track object
                DeezerTrack track = new DeezerTrack();
                // id, title, link, preview and duration are required for every track; one item
                // missing any of them abandons the whole list, not just that track.
                track.setTrackId(jsonTrack.getLong("id"));
                track.setTrackTitle(jsonTrack.getString("title"));
                track.setTrackLink(jsonTrack.getString("link"));

                // Get track stream (not always available)
                try {
                    track.setTrackStream(jsonTrack.getString("stream"));
                } catch (JSONException e) {
                    // ignore
                }

                track.setTrackPreview(jsonTrack.getString("preview"));
                track.setTrackDuration(jsonTrack.getLong("duration"));

                // get album info (cover and album name)
                try {
                    // If the album has a cover but no title, the cover is kept and the album name
                    // stays unset.
                    JSONObject jsonAlbum = jsonTrack.getJSONObject("album");
                    track.setTrackThumbnail(jsonAlbum.getString("cover"));
                    track.setAlbumName(jsonAlbum.getString("title"));
                } catch (JSONException e) {
                    // ignore
                }

                // get artist (not always available)
                try {
                    JSONObject jsonArtist = jsonTrack.getJSONObject("artist");
                    track.setArtistName(jsonArtist.getString("name"));
                } catch (JSONException e) {
                    // ignore
                }

                // Add current song to list
                tracks.add(track);
            }
            // Tracks are set only after every item has parsed, so any failure leaves the track
            // list unset.
            searchResponse.setTracks(tracks);
        } catch (JSONException e) {
            e.printStackTrace();

            // Check for errors contained in the response
            try {
                // The reply is parsed again, expecting an "error" object with "type" and
                // "message"; nextUrl and total read before the failure stay on the response.
                JSONObject response_json = new JSONObject(response);
                JSONObject errorJsonObject = response_json.getJSONObject("error");
                searchResponse.setError(errorJsonObject.getString("type"));
                searchResponse.setErrorDescription(errorJsonObject.getString("message"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                // A reply that is neither a track list nor an error object yields null.
                searchResponse = null;
            }
        }

        return searchResponse;
    }

}
