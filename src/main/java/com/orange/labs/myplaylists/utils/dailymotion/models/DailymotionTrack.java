/*
 * Holds one video's id, title, channel, owner, thumbnail URL and duration, filled field by field
 * through setters as a search result is parsed.
 */
package com.orange.labs.myplaylists.utils.dailymotion.models;

public class DailymotionTrack {

    private String trackId;
    private String trackTitle;
    private String trackChannel;
    private String trackOwner;
    private String trackThumbnail;
    /**
     * Boxed, so it stays null until set; code that unboxes it before setTrackDuration is called
     * throws NullPointerException.
     */
    private Long trackDuration;
    
	public String getTrackId() {
		return trackId;
	}
	
	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}
	
	public String getTrackTitle() {
		return trackTitle;
	}
	
	public void setTrackTitle(String trackTitle) {
		this.trackTitle = trackTitle;
	}
	
	public String getTrackChannel() {
		return trackChannel;
	}
	
	public void setTrackChannel(String trackChannel) {
		this.trackChannel = trackChannel;
	}
	
	public String getTrackOwner() {
		return trackOwner;
	}
	
	public void setTrackOwner(String trackOwner) {
		this.trackOwner = trackOwner;
	}
	
	public String getTrackThumbnail() {
		return trackThumbnail;
	}
	
	public void setTrackThumbnail(String trackThumbnail) {
		this.trackThumbnail = trackThumbnail;
	} 
	
	public Long getTrackDuration() {
		return trackDuration;
	}
	
	public void setTrackDuration(Long trackDuration) {
		this.trackDuration = trackDuration;
	}

	/**
	 * Yields the title alone, so anything that renders a track through toString shows only its
	 * title, or null if none was set.
	 */
	@Override
	public String toString() {
		return trackTitle;
	}
	
}
