/*
 * Client for the playlist web service. Its base URL comes from a string resource. Each operation
 * builds a RestClient for one path under that URL and adds an HTTP Basic Authorization header from
 * the request's username and password. It then sends the parameters and maps the HTTP status to a
 * response object that holds a success flag or a localized error message. findAll also parses the
 * returned JSON into Playlist objects holding GenericTrack items. Any exception during a call
 * makes the method return null, so callers must handle a null response as well as an error
 * message.
 */
package com.orange.labs.myplaylists.services.playlists;

import android.content.Context;

import com.orange.labs.myplaylists.R;
import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.utils.EncodingUtils;
import com.orange.labs.myplaylists.utils.RequestMethod;
import com.orange.labs.myplaylists.utils.RestClient;

import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistRESTService implements PlaylistService {

	private String endpoint;
	private Context context;

	public PlaylistRESTService(Context context) {
		this.context = context;
		// Read once at construction. Each path is then appended to it, as in endpoint +
		// "/playlists/get".
		this.endpoint = this.context.getResources().getString(R.string.webservice_endpoint);
	}

	/**
	 * Returns null on an exception, and also for any status other than 200 or 204, such as 401.
	 */
	public GetMyPlaylistsResponse findAll(GetMyPlaylistsRequest request) {

		GetMyPlaylistsResponse response = null;
		RestClient client = new RestClient(endpoint + "/playlists/get");
		// Basic scheme: the credentials are encoded as base64 of the username and password,
		// prefixed with "Basic ".
		client.AddHeader(
				"Authorization",
				"Basic "
						+ EncodingUtils.encodeBase64ForBasicAuth(
								request.getUsername(), request.getPassword()));

		try {
			client.Execute(RequestMethod.GET);
			String responseString = client.getResponse();
			if (client.getResponseCode() == HttpStatus.SC_OK) {
				response = buildMyPlaylists(responseString);
			} else if (client.getResponseCode() == HttpStatus.SC_NO_CONTENT) {
				// A 204 yields an empty list, so "no playlists" is distinguishable from a failure,
				// which gives null.
				response = noPlaylistsFound();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	private GetMyPlaylistsResponse noPlaylistsFound() {
		GetMyPlaylistsResponse response = new GetMyPlaylistsResponse();
		ArrayList<Playlist> playlists = new ArrayList<Playlist>();
		response.setPlaylists(playlists);
		return response;
	}

	/**
	 * A malformed playlist ends the parse, and the response then holds the playlists read before
	 * it. The "items" field is read as a string and parsed again as a
	 * JSON array.
	 */
	private GetMyPlaylistsResponse buildMyPlaylists(String data) {
		GetMyPlaylistsResponse response = new GetMyPlaylistsResponse();
		ArrayList<Playlist> playlists = new ArrayList<Playlist>();
		try {
			JSONArray jArray = new JSONArray(data);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				Playlist playlist = new Playlist();
				// A missing "id" or "title" throws into the outer catch and ends the parse at this
				// playlist.
				playlist.setId(json_data.getString("id"));
				playlist.setTitle(json_data.getString("title"));

				ArrayList<GenericTrack> tracks = new ArrayList<GenericTrack>();
				JSONArray itemsArray = new JSONArray(json_data.getString("items"));

				for (int j = 0; j < itemsArray.length(); j++) {

					// tracks that cannot be parsed are skipped
					try {
						JSONObject item_data = itemsArray.getJSONObject(j);
						GenericTrack track = new GenericTrack();
						// All ten keys must be present and of the right kind. One missing key,
						// such as "album", drops the whole track through the empty catch.
						track.setTrackId(item_data.getLong("id"));
						track.setTrackTitle(item_data.getString("title"));
						track.setTrackType(item_data.getString("type"));
						track.setTrackExternalId(item_data.getString("externalId"));
						track.setTrackStream(item_data.getString("stream"));
						track.setTrackPreview(item_data.getString("preview"));
						track.setTrackThumbnail(item_data.getString("thumbnail"));
						track.setTrackDuration(item_data.getLong("duration"));
						track.setTrackAlbum(item_data.getString("album"));
						track.setTrackArtist(item_data.getString("artist"));
						tracks.add(track);
					} catch (JSONException e) {

					}
				}

				// publicPlaylist is read after the items, so a playlist missing it throws, and the
				// result is returned with the playlists before it.
				playlist.setPublicPlaylist(json_data.getBoolean("publicPlaylist"));
				playlist.setTracks(tracks);
				playlists.add(playlist);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			response.setPlaylists(playlists);
			return response;
		}
		response.setPlaylists(playlists);
		return response;
	}

	/**
	 * 201 means created. A 500 and any other status each get their own message. An exception
	 * returns null.
	 */
	public AddPlaylistResponse addPlaylist(AddPlaylistRequest request) {

		RestClient client = new RestClient(endpoint + "/playlists/add");
		client.AddHeader(
				"Authorization",
				"Basic "
						+ EncodingUtils.encodeBase64ForBasicAuth(
								request.getUsername(), request.getPassword()));

		client.AddParam("title", request.getPlaylistTitle());

		try {
			client.Execute(RequestMethod.POST);
			// The body is not used; only the status code decides the result.
			client.getResponse();
			AddPlaylistResponse response = new AddPlaylistResponse();
			if (client.getResponseCode() == HttpStatus.SC_CREATED) {
				response.setPlaylistCreated(true);
			} else if (client.getResponseCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				response.setError(context.getResources().getString(R.string.webservice_error_playlistcreation_500));
				response.setPlaylistCreated(false);
			} else {
				response.setError(context.getResources().getString(R.string.webservice_error_playlistcreation_other));
				response.setPlaylistCreated(false);
			}
			return response;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public AddTrackToPlaylistResponse addTrackToPlaylist(
			AddTrackToPlaylistRequest request) {
		RestClient client = new RestClient(endpoint + "/playlists/track/add");
		client.AddHeader(
				"Authorization",
				"Basic "
						+ EncodingUtils.encodeBase64ForBasicAuth(
								request.getUsername(), request.getPassword()));

		// Every track field is sent as a form parameter, under the same key names that findAll
		// reads back.
		client.AddParam("title", request.getTrack().getTrackTitle());
		client.AddParam("type", request.getTrack().getTrackType());
		client.AddParam("externalId", request.getTrack().getTrackExternalId());
		client.AddParam("playlistId", request.getPlaylistId());
		client.AddParam("thumbnail", request.getTrack().getTrackThumbnail());
		client.AddParam("stream", request.getTrack().getTrackStream());
		client.AddParam("preview", request.getTrack().getTrackPreview());
		client.AddParam("artist", request.getTrack().getTrackArtist());
		// String.valueOf on a null Long sends the text "null" as the duration.
		client.AddParam("duration", String.valueOf(request.getTrack().getTrackDuration()));
		client.AddParam("album", request.getTrack().getTrackAlbum());

		try {
			client.Execute(RequestMethod.POST);
			String responseString = client.getResponse();
			AddTrackToPlaylistResponse response = new AddTrackToPlaylistResponse();
			if (client.getResponseCode() == HttpStatus.SC_CREATED) {
				response.setTrackAdded(true);
			} else if (client.getResponseCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				response.setError(context.getResources().getString(R.string.webservice_error_addtoplaylist_500));
				response.setTrackAdded(false);
			} else if (client.getResponseCode() == HttpStatus.SC_BAD_REQUEST) {
				response.setError(context.getResources().getString(R.string.webservice_error_addtoplaylist_400));
				response.setTrackAdded(false);
			} else if (client.getResponseCode() == HttpStatus.SC_NOT_FOUND) {
				// The 404 body must parse as JSON. If it does not, the JSONException reaches the
				// catch and the method returns null instead of a response.
				new JSONObject(responseString);
				response.setError(context.getResources().getString(R.string.webservice_error_addtoplaylist_404));
				response.setTrackAdded(false);
			} else {
				response.setError(context.getResources().getString(R.string.webservice_error_addtoplaylist_other));
				response.setTrackAdded(false);
			}
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 200 means deleted. Statuses 500, 401 and 404 each map to a distinct message, and anything
	 * else gets a generic one.
	 */
	public DeleteTrackFromPlaylistResponse deleteTrackFromPlaylistRequest(
			DeleteTrackFromPlaylistRequest request) {
		RestClient client = new RestClient(endpoint + "/playlists/track/delete");
		client.AddHeader(
				"Authorization",
				"Basic "
						+ EncodingUtils.encodeBase64ForBasicAuth(
								request.getUsername(), request.getPassword()));

		// This is the service's own track id, the one findAll reads from "id", not the provider's
		// external id.
		client.AddParam("trackId", String.valueOf(request.getTrackId()));
		client.AddParam("playlistId", request.getPlaylistId());

		try {
			client.Execute(RequestMethod.POST);
			// The body is never read here; only the status code is checked.
			DeleteTrackFromPlaylistResponse response = new DeleteTrackFromPlaylistResponse();
			if (client.getResponseCode() == HttpStatus.SC_OK) {
				response.setTrackDeleted(true);
			} else if (client.getResponseCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				response.setError(context.getResources().getString(R.string.webservice_error_deleteplaylist_500));
				response.setTrackDeleted(false);
			} else if (client.getResponseCode() == HttpStatus.SC_UNAUTHORIZED) {
				response.setError(context.getResources().getString(R.string.webservice_error_deleteplaylist_401));
				response.setTrackDeleted(false);
			} else if (client.getResponseCode() == HttpStatus.SC_NOT_FOUND) {
				response.setError(context.getResources().getString(R.string.webservice_error_deleteplaylist_404));
				response.setTrackDeleted(false);
			} else {
				response.setError(context.getResources().getString(R.string.webservice_error_deleteplaylist_other));
				response.setTrackDeleted(false);
			}
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
