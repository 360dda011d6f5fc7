/*
 * List adapter that turns GenericTrack objects into rows, choosing a Dailymotion layout for tracks
 * typed "DAILYMOTION" and a Deezer layout for every other type. Each row shows the thumbnail
 * through the PlaylistActivity's image loader, the title and a formatted duration. The read button
 * starts the matching player, and the add button is hidden. The row carries its track as its tag,
 * is registered for the activity's context menu, and opens that menu when tapped.
 */
package com.orange.labs.myplaylists.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orange.labs.myplaylists.DailymotionPlayerActivity;
import com.orange.labs.myplaylists.DeezerPlayerActivity;
import com.orange.labs.myplaylists.PlaylistActivity;
import com.orange.labs.myplaylists.R;
import com.orange.labs.myplaylists.utils.DateTimeUtils;
import com.orange.labs.myplaylists.utils.dailymotion.models.DailymotionTrack;

import java.util.List;

public class GenericTrackArrayAdapter extends BaseAdapter {
	private LayoutInflater inflator;
	private List<GenericTrack> tracks;
	private Activity context;
	private ImageLoader imageLoader;
	
	public GenericTrackArrayAdapter(Activity context,
			List<GenericTrack> tracks) {
		this.context = context;
		this.tracks = tracks;
		
		inflator = context.getLayoutInflater();
		// The cast throws ClassCastException unless the adapter is built from a PlaylistActivity.
		imageLoader = ((PlaylistActivity)context).getImageLoader();
	}
	
	public int getCount() {
		return tracks.size();
	}

	/**
	 * Returns the position, not the track. Code that needs the track reads it from the row view's
	 * tag.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call, and convertView is ignored.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final GenericTrack track = tracks.get(position);
		View view = null;
		
		// Any type other than "DAILYMOTION", including null-free unknown values, takes the Deezer
		// branch. A null type throws here.
		if(track.getTrackType().equals("DAILYMOTION"))
		{
			
			final DailymotionTrack dailymotionVideo = GenericTrack.toDailymotionTrack(track);
			view = inflator.inflate(R.layout.dailymotion_result_row, null);
			context.registerForContextMenu(view);
			
			TextView rowTextTitle = (TextView) view
					.findViewById(R.id.textview_dailymotion_result_row_title);
			TextView trackDurationTextView = (TextView) view
					.findViewById(R.id.textview_dailymotion_result_row_duration);
			ImageView viewTrackImage = (ImageView) view
					.findViewById(R.id.imageview_dailymotion_result_row_image);
			Button readVideoButton = (Button) view
					.findViewById(R.id.button_dailymotion_read);
			final Button addVideoButton = (Button) view
					.findViewById(R.id.button_dailymotion_add);
			
			imageLoader.displayImage(dailymotionVideo.getTrackThumbnail(),
					viewTrackImage);
			rowTextTitle.setText(dailymotionVideo.getTrackTitle());
			trackDurationTextView
					.setText(DateTimeUtils
							.getDurationString(dailymotionVideo.getTrackDuration()));
			// Captured as a final local so the click listener below can use it.
			final String trackId = dailymotionVideo.getTrackId();
			
			readVideoButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Android 2.2 opens the embedded player in the browser
					if(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO)
					{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://www.dailymotion.com/embed/video/"+trackId));
						context.startActivity(browserIntent);
					}
					else
					{
						// On other API levels the id is passed to the in-app player under the
						// "videoid" extra.
						Intent nextActivity = new Intent(context,
								DailymotionPlayerActivity.class);
						nextActivity.putExtra("videoid", trackId);
						context.startActivity(nextActivity);
					}
				}
			});
					
			addVideoButton.setVisibility(View.GONE);
			
			// Tagging the row with the track lets context-menu handling read back which track was
			// pressed.
			view.setTag(track);

			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					context.openContextMenu(v);
				}
			});


		}
		else
		{
			
			view = inflator.inflate(R.layout.deezer_result_row, null);
			context.registerForContextMenu(view);

			TextView rowTextTitle = (TextView) view
					.findViewById(R.id.textview_deezer_result_row_title);
			TextView trackDurationTextView = (TextView) view
					.findViewById(R.id.textview_deezer_result_row_duration);
			ImageView viewTrackImage = (ImageView) view
					.findViewById(R.id.imageview_deezer_result_row_image);
			Button readTrackButton = (Button) view
					.findViewById(R.id.button_deezer_read);
			Button addTrackButton = (Button) view
					.findViewById(R.id.button_deezer_add);
			
			// tracks.get(position) returns the same object already held in track.
			imageLoader.displayImage(tracks.get(position)
					.getTrackThumbnail(), viewTrackImage);
			rowTextTitle.setText(tracks.get(position)
					.getTrackTitle());
			trackDurationTextView
					.setText(DateTimeUtils
							.getDurationString(tracks.get(position)
									.getTrackDuration()));

			readTrackButton.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View v) {
					Intent nextActivity = new Intent(context,
							DeezerPlayerActivity.class);
					// The conversion runs at click time, so a non-numeric external id makes
					// Long.parseLong throw here rather than while drawing the row.
					nextActivity.putExtra("track", GenericTrack.toDeezerTrack(track));
					context.startActivity(nextActivity);
				}
			});

			// Only the read action and the context menu stay available on these rows.
			addTrackButton.setVisibility(View.GONE);
			
			view.setTag(track);
			
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					context.openContextMenu(v);
				}
			});
		}
		return view;
	}
}
