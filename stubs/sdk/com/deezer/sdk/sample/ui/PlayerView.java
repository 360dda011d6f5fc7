// Stand-in for the Deezer SDK sample's PlayerView (the SDK is not served): shows track and artist names.
package com.deezer.sdk.sample.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.deezer.sdk.player.Player;

public class PlayerView extends LinearLayout {

	private final TextView trackName;
	private final TextView artistName;
	private Player player;

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		trackName = new TextView(context);
		artistName = new TextView(context);
		addView(trackName);
		addView(artistName);
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	public void setTrackName(String name) {
		trackName.setText(name == null ? "" : name);
	}

	public void setArtistName(String name) {
		artistName.setText(name == null ? "" : name);
	}
}
