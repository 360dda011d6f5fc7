/*
 * Fills each row of a Deezer search result list with a track's cover, title and formatted
 * duration, and wires two row buttons. The read button opens DeezerPlayerActivity with the track
 * as an intent extra under "track". The add button converts the track to a GenericTrack and hands
 * it to the owning DeezerFragmentTab's addTrackToPlaylist. The activity passed in must be a
 * MainActivity, since the image loader is taken from it.
 */
package com.orange.labs.myplaylists.utils.deezer.models;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orange.labs.myplaylists.DeezerPlayerActivity;
import com.orange.labs.myplaylists.MainActivity;
import com.orange.labs.myplaylists.R;
import com.orange.labs.myplaylists.fragments.DeezerFragmentTab;
import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.utils.DateTimeUtils;

import java.util.List;

public class DeezerResultsArrayAdapter extends BaseAdapter {
    private Activity context;
    private List<DeezerTrack> tracks;
    private LayoutInflater inflator;
    private ImageLoader imageLoader;
    private DeezerFragmentTab deezerFragmentTab;

    public DeezerResultsArrayAdapter(DeezerFragmentTab fragment, Activity context, List<DeezerTrack> tracks) {
        deezerFragmentTab = fragment;
        this.context = context;
        this.tracks = tracks;
        this.inflator = context.getLayoutInflater();
        // The cast throws ClassCastException if the activity is not a MainActivity.
        this.imageLoader = ((MainActivity)context).getImageLoader();
    }

    public int getCount() {
        // The count follows the list passed in, so changes to that list appear once the list view
        // refreshes.
        return tracks.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused as it is; every field and both listeners are set again below,
        // so nothing from the row's previous track stays visible or clickable.
        if (convertView == null) {
            view = inflator.inflate(R.layout.deezer_result_row, null);
        }

        // Get the view items identifiers
        TextView rowTextTitle = (TextView) view.findViewById(R.id.textview_deezer_result_row_title);
        TextView trackDurationTextView = (TextView) view.findViewById(R.id.textview_deezer_result_row_duration);
        ImageView viewTrackImage = (ImageView)view.findViewById(R.id.imageview_deezer_result_row_image);

        // Get the row buttons
        Button readTrackButton = (Button)view.findViewById(R.id.button_deezer_read);
        Button addTrackButton = (Button)view.findViewById(R.id.button_deezer_add);

        // Load image thumbnail
        imageLoader.displayImage(tracks.get(position).getTrackThumbnail(), viewTrackImage);

        // Print the row values
        rowTextTitle.setText(tracks.get(position).getTrackTitle());
        trackDurationTextView.setText(DateTimeUtils.getDurationString(tracks.get(position).getTrackDuration()));

        // On row button click
        final DeezerTrack deezerTrack = tracks.get(position);
        readTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending the selected result to the player
                Intent nextActivity = new Intent(context, DeezerPlayerActivity.class);
                // The list is read again at click time using the captured position.
                nextActivity.putExtra("track", tracks.get(position));
                context.startActivity(nextActivity);
            }
        });
        addTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericTrack track = GenericTrack.fromDeezerTrack(deezerTrack);
                deezerFragmentTab.addTrackToPlaylist(track);
            }
        });

        return view;
    }

}
