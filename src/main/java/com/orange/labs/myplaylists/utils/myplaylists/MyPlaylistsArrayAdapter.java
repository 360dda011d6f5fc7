/*
 * Shows each playlist as a row holding its title and a sentence built from its track count, and
 * opens PlaylistActivity when a row is clicked. The playlist is passed to that activity as an
 * intent extra under "playlist". A playlist with no tracks is not opened; a short toast with the
 * playlist_empty string is shown instead.
 */
package com.orange.labs.myplaylists.utils.myplaylists;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.labs.myplaylists.PlaylistActivity;
import com.orange.labs.myplaylists.R;
import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.utils.TracksUtils;

import java.util.List;

public class MyPlaylistsArrayAdapter extends BaseAdapter {
    private Activity context;
    private List<Playlist> playlists;
    private LayoutInflater inflator;

    public MyPlaylistsArrayAdapter(Fragment parentFragment, List<Playlist> playlists) {
        // The parent fragment must be attached to an activity here; the inflater, the toasts and
        // the intents all use that activity.
        this.context = parentFragment.getActivity();
        this.playlists = playlists;
        this.inflator = context.getLayoutInflater();
    }

    public int getCount() {
        return playlists.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final Playlist playlist = playlists.get(position);

        if (convertView == null) {
            view = inflator.inflate(R.layout.playlist_row, null);
        }

        // Get  view elements
        TextView textViewPlaylistTitle = (TextView) view.findViewById(R.id.textView_row_playlisttitle);
        TextView textViewPlaylistTracks = (TextView) view.findViewById(R.id.textView_row_playlisttracks);

        // Print playlist data (title and tracks number)
        textViewPlaylistTitle.setText(playlist.getTitle());
        // The count is read at bind time, so a playlist edited later shows its new size only after
        // the list refreshes.
        int count = playlist.getTracks().size();
        textViewPlaylistTracks.setText(TracksUtils.getTracksNumberSentence(context, count));

        // On playlist select, go to playlist content activity
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time rather than bind time. Example: a playlist with zero
                // tracks shows the toast and starts no activity.
                if (playlist.getTracks() == null || playlist.getTracks().size() ==0) {
                    Toast.makeText(context, context.getResources().getString(R.string.playlist_empty), Toast.LENGTH_SHORT).show();
                } else {
                    // Sending the selected playlist to the player
                    Intent intent = new Intent(context, PlaylistActivity.class);
                    intent.putExtra("playlist", playlist);
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

}
