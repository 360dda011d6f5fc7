/*
 * Binds Dailymotion search results to rows of a list view, one row per track in the list, indexed
 * by position. Each row shows the video's thumbnail, title and formatted duration. It also carries
 * two buttons: one opens the video for playback, the other turns the track into a GenericTrack and
 * passes it to the owning fragment's addTrackToPlaylist. The list is kept by reference, so the
 * adapter reads whatever the list holds at the time each row is built.
 */
package com.orange.labs.myplaylists.utils.dailymotion.models;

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
import com.orange.labs.myplaylists.MainActivity;
import com.orange.labs.myplaylists.R;
import com.orange.labs.myplaylists.fragments.DailymotionFragmentTab;
import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.utils.DateTimeUtils;

import java.util.List;

public class DailymotionResultsArrayAdapter extends BaseAdapter {

	private Activity context = null;
	private List<DailymotionTrack> tracks = null;
	private LayoutInflater inflator;
	private ImageLoader imageLoader;
	private DailymotionFragmentTab dailymotionFragmentTab;
	
	/**
	 * The context must be a MainActivity, because the image loader is taken from it by a cast; any
	 * other Activity throws ClassCastException here.
	 */
	public DailymotionResultsArrayAdapter(DailymotionFragmentTab fragment, Activity context, List<DailymotionTrack> videos) {
		this.dailymotionFragmentTab = fragment;
		this.context = context;
		this.tracks = videos;
		this.inflator = context.getLayoutInflater();
		this.imageLoader = ((MainActivity)context).getImageLoader();
	}
	
	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the track; code that needs the track reads it
		// from the list at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final View view;
		
		// A recycled row is reused as it is, and only a fresh row is inflated from the row layout,
		// with no parent.
		if(convertView == null) {
			view = this.inflator.inflate(R.layout.dailymotion_result_row, null);
		} else {
			view = convertView;
		}

		TextView rowTextTitle = (TextView) view.findViewById(R.id.textview_dailymotion_result_row_title);
		TextView trackDurationTextView = (TextView)view.findViewById(R.id.textview_dailymotion_result_row_duration);
		ImageView viewTrackImage = (ImageView) view.findViewById(R.id.imageview_dailymotion_result_row_image);
		Button readVideoButton = (Button) view.findViewById(R.id.button_dailymotion_read);
		Button addVideoButton = (Button) view.findViewById(R.id.button_dailymotion_add);
		
		// Every field of the row is overwritten on each bind, so a recycled row never keeps the
		// thumbnail, title or duration of its previous position.
		this.imageLoader.displayImage(this.tracks.get(position).getTrackThumbnail(), viewTrackImage);
		rowTextTitle.setText(this.tracks.get(position).getTrackTitle());
		trackDurationTextView.setText(DateTimeUtils.getDurationString(tracks.get(position).getTrackDuration()));
		// The track and its id are captured as finals so the click handlers below act on this
		// row's video after getView has returned.
		final DailymotionTrack dailymotionTrack = this.tracks.get(position);
		final String trackId = dailymotionTrack.getTrackId();
		
		// Listeners are set anew on every bind, replacing the ones a recycled row held for its
		// previous position.
		readVideoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// On Froyo the embed page is opened in the browser instead of the in-app player
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.dailymotion.com/embed/video/"+trackId));
					context.startActivity(browserIntent);
				} else {
					// On other versions the in-app player is started, with the video id passed
					// under the extra key videoid.
					Intent nextActivity = new Intent(context, DailymotionPlayerActivity.class);
				 nextActivity.putExtra("videoid", trackId);
				 context.startActivity(nextActivity);
				}
			}
		});

		addVideoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// The Dailymotion track is converted to the app's generic track type before it is
				// handed to the fragment.
				GenericTrack newTrack = GenericTrack.fromDailymotionTrack(dailymotionTrack);
				dailymotionFragmentTab.addTrackToPlaylist(newTrack);
			}
		});
		return view;

	}

}
