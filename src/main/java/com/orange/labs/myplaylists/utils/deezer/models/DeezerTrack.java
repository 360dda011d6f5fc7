/*
 * Holds the fields of one Deezer track as mutable properties and is passed between screens by
 * serialization. The player screen reads the id, the title, the stream and preview links and the
 * artist name.
 */
package com.orange.labs.myplaylists.utils.deezer.models;

import java.io.Serializable;

/**
 * One track of a Deezer search; Serializable, as it travels in an intent extra.
 */
public class DeezerTrack implements Serializable {

	/**
	 * A fixed version id, so serialized copies are matched by this value rather than by one
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so an unset id reads as 0.
	 */
	private long trackId;
	private String trackTitle;
	/**
	 * The link has a setter but no getter, so it can be filled but not read here.
	 */
	private String trackLink;
	/**
	 * The player uses the stream when it is non-null and non-empty and falls back to the preview
	 * otherwise.
	 */
	private String trackStream;
	private String trackPreview;
	/**
	 * A boxed Long, unlike the id, so an unknown duration can be null.
	 */
	private Long trackDuration;
	private String trackThumbnail;
	private String albumName;
	private String artistName;

	public long getTrackId() {
		return trackId;
	}

	public void setTrackId(long trackId) {
		this.trackId = trackId;
	}

	public String getTrackTitle() {
		return trackTitle;
	}

	public void setTrackTitle(String trackTitle) {
		this.trackTitle = trackTitle;
	}

	public void setTrackLink(String trackLink) {
		this.trackLink = trackLink;
	}

	public String getTrackStream() {
		return trackStream;
	}

	public void setTrackStream(String trackStream) {
		this.trackStream = trackStream;
	}

	public String getTrackPreview() {
		return trackPreview;
	}

	public void setTrackPreview(String trackPreview) {
		this.trackPreview = trackPreview;
	}

	public Long getTrackDuration() {
		return trackDuration;
	}

	public void setTrackDuration(Long trackDuration) {
		this.trackDuration = trackDuration;
	}

	public String getTrackThumbnail() {
		return trackThumbnail;
	}

	public void setTrackThumbnail(String trackThumbnail) {
		this.trackThumbnail = trackThumbnail;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}
}
