/*
 * Lists the user's playlists by title so that a chosen track can be added to one of them. Every
 * row carries the same track. Clicking a row casts the owning fragment to AddTrackInterface and
 * calls executeAddTrackToPlaylist with that track and the row's playlist, so the fragment must
 * implement that interface or the click throws ClassCastException.
 */
package com.orange.labs.myplaylists.utils.myplaylists;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.labs.myplaylists.R;
import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.utils.AddTrackInterface;

import java.util.List;

public class AddToMyPlaylistsArrayAdapter extends BaseAdapter {
    private Activity context;
    private List<Playlist> playlists;
    private LayoutInflater inflator;
    private Fragment fragment;
    private GenericTrack track;

    public AddToMyPlaylistsArrayAdapter(Fragment fragment, List<Playlist> playlists, GenericTrack track) {
        this.fragment = fragment;
        // The fragment must already be attached to an activity here, because the inflater is taken
        // from that activity just below.
        this.context = this.fragment.getActivity();
        this.playlists = playlists;
        this.inflator = context.getLayoutInflater();
        this.track = track;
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
            view = inflator.inflate(R.layout.playlist_row_minimal, null);
        }

        // Get  view elements
        TextView textViewPlaylistTitle = (TextView) view.findViewById(R.id.textView_row_playlisttitle);

        // Print playlist title
        textViewPlaylistTitle.setText(playlist.getTitle());

        // On playlist select, add the track to this playlist
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTrackInterface fragmentAddtrack = (AddTrackInterface)fragment;
                fragmentAddtrack.executeAddTrackToPlaylist(track, playlist);
            }
        });

        return view;
    }

}
