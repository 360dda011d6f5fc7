/*
 * Serializable track record that holds the fields shared by Dailymotion and Deezer items, with
 * static converters to and from each provider's model. The from-converters tag each result through
 * trackType, "DAILYMOTION" or "DEEZER", and isDailymotionTrack and isDeezerTrack compare against
 * those same literals. trackExternalId keeps the provider's id as a string. trackId is a separate
 * id that none of the converters set; the playlist service fills it from the "id" key it parses.
 */
package com.orange.labs.myplaylists.model;

import com.orange.labs.myplaylists.utils.dailymotion.models.DailymotionTrack;
import com.orange.labs.myplaylists.utils.deezer.models.DeezerTrack;

import java.io.Serializable;

public class GenericTrack implements Serializable {

	private static final long serialVersionUID = -3594188147307420895L;
	
	/**
	 * Never set by the converters, so it stays null for tracks built from a provider model until
	 * playlist data supplies it.
	 */
	private Long trackId;
	private String trackTitle;
	private Long trackDuration;
	private String trackStream;
	private String trackPreview;
	private String trackThumbnail;
	private String trackType;
	private String trackAlbum;
	private String trackArtist;
	/**
	 * Always a string; Deezer's numeric id is turned into text on the way in and parsed back on
	 * the way out.
	 */
	private String trackExternalId;
	
	/**
	 * Stream and preview become empty strings, while album and artist stay null because the
	 * Dailymotion model has no such fields here.
	 */
	public static GenericTrack fromDailymotionTrack(DailymotionTrack track)
	{
		GenericTrack genericTrack = new GenericTrack();
		genericTrack.setTrackExternalId(track.getTrackId());
		genericTrack.setTrackStream("");
		genericTrack.setTrackPreview("");
		genericTrack.setTrackDuration(track.getTrackDuration());
		genericTrack.setTrackThumbnail(track.getTrackThumbnail());
		genericTrack.setTrackTitle(track.getTrackTitle());
		genericTrack.setTrackType("DAILYMOTION");
		return genericTrack;
	}
	
	/**
	 * Type, stream, preview, album and artist are not carried over. The channel is always "music".
	 */
	public static DailymotionTrack toDailymotionTrack(GenericTrack track)
	{
		DailymotionTrack dailymotionTrack = new DailymotionTrack();
		dailymotionTrack.setTrackTitle(track.getTrackTitle());
		dailymotionTrack.setTrackId(track.getTrackExternalId());
		dailymotionTrack.setTrackChannel("music");
		dailymotionTrack.setTrackDuration(track.getTrackDuration());
		dailymotionTrack.setTrackThumbnail(track.getTrackThumbnail());
		dailymotionTrack.setTrackTitle(track.getTrackTitle());
		return dailymotionTrack;
	}
	
	/**
	 * The numeric Deezer id becomes text, so 3135556 is stored as "3135556".
	 */
	public static GenericTrack fromDeezerTrack(DeezerTrack track)
	{
		GenericTrack genericTrack = new GenericTrack();
		genericTrack.setTrackExternalId(String.valueOf(track.getTrackId()));
		genericTrack.setTrackTitle(track.getTrackTitle());
		genericTrack.setTrackThumbnail(track.getTrackThumbnail());
		genericTrack.setTrackDuration(track.getTrackDuration());
		// A missing stream is stored as "", but preview is copied as is and may stay null.
		if(track.getTrackStream() == null)
		{
			genericTrack.setTrackStream("");
		}
		else
		{
			genericTrack.setTrackStream(track.getTrackStream());
		}
		genericTrack.setTrackPreview(track.getTrackPreview());
		genericTrack.setTrackAlbum(track.getAlbumName());
		genericTrack.setTrackArtist(track.getArtistName());
		genericTrack.setTrackType("DEEZER");
		return genericTrack;
	}
	
	/**
	 * Long.parseLong throws NumberFormatException when the external id is null or not a decimal
	 * number, so only Deezer-shaped ids convert.
	 */
	public static DeezerTrack toDeezerTrack(GenericTrack track)
	{
		DeezerTrack deezerTrack = new DeezerTrack();
		deezerTrack.setTrackId(Long.parseLong(track.getTrackExternalId()));
		deezerTrack.setTrackThumbnail(track.getTrackThumbnail());
		deezerTrack.setTrackTitle(track.getTrackTitle());
		deezerTrack.setTrackDuration(track.getTrackDuration());
		deezerTrack.setTrackPreview(track.getTrackPreview());
		deezerTrack.setTrackStream(track.getTrackStream());
		deezerTrack.setAlbumName(track.getTrackAlbum());
		deezerTrack.setArtistName(track.getTrackArtist());
		return deezerTrack;
	}
	
	public Long getTrackId() {
		return trackId;
	}
	public void setTrackId(Long trackId) {
		this.trackId = trackId;
	}
	public String getTrackTitle() {
		return trackTitle;
	}
	public void setTrackTitle(String trackTitle) {
		this.trackTitle = trackTitle;
	}
	public Long getTrackDuration() {
		return trackDuration;
	}
	public void setTrackDuration(Long trackDuration) {
		this.trackDuration = trackDuration;
	}
	public String getTrackStream() {
		return trackStream;
	}
	public void setTrackStream(String trackStream) {
		this.trackStream = trackStream;
	}
	public String getTrackThumbnail() {
		return trackThumbnail;
	}
	public void setTrackThumbnail(String trackThumbnail) {
		this.trackThumbnail = trackThumbnail;
	}
	public String getTrackType() {
		return trackType;
	}
	public void setTrackType(String trackType) {
		this.trackType = trackType;
	}
	public String getTrackAlbum() {
		return trackAlbum;
	}
	public void setTrackAlbum(String trackAlbum) {
		this.trackAlbum = trackAlbum;
	}
	public String getTrackArtist() {
		return trackArtist;
	}
	public void setTrackArtist(String trackArtist) {
		this.trackArtist = trackArtist;
	}
	public String getTrackExternalId() {
		return trackExternalId;
	}
	public void setTrackExternalId(String trackExternalId) {
		this.trackExternalId = trackExternalId;
	}
	
	/**
	 * Throws NullPointerException when trackType was never set, for example on a track made with
	 * new and filled by hand.
	 */
	public boolean isDailymotionTrack()
	{
		return trackType.equals("DAILYMOTION");
	}
	
	public boolean isDeezerTrack()
	{
		return trackType.equals("DEEZER");
	}

	public String getTrackPreview() {
		return trackPreview;
	}

	public void setTrackPreview(String trackPreview) {
		this.trackPreview = trackPreview;
	}
}
