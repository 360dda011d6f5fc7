/*
 * Declares the four playlist operations, each taking a request and returning a response object;
 * PlaylistRESTService implements them over HTTP.
 */
package com.orange.labs.myplaylists.services.playlists;

public interface PlaylistService {
	
	public GetMyPlaylistsResponse findAll(GetMyPlaylistsRequest request);
	public AddPlaylistResponse addPlaylist(AddPlaylistRequest request);
	public AddTrackToPlaylistResponse addTrackToPlaylist(AddTrackToPlaylistRequest request);
	public DeleteTrackFromPlaylistResponse deleteTrackFromPlaylistRequest(DeleteTrackFromPlaylistRequest request);

}
