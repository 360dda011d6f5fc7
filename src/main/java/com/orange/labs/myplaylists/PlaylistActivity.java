/*
 * Shows one playlist, received as a serialized extra in the launching intent, as a title and a
 * list of tracks, and lets the user delete a track through a long-press context menu.
 * onCreateContextMenu stores the pressed row's track id in trackToDelete. onContextItemSelected
 * builds a delete request from that id, the playlist id and the current user's credentials.
 * DeleteTrackTask sends the request off the UI thread. When the server confirms, the track is
 * removed from the in-memory playlist, the list is rebuilt and the application's
 * playlists-need-refresh flag is set; opening this screen clears that flag. Analytics view and
 * hidden events are reported on resume and pause.
 */
package com.orange.labs.myplaylists;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.model.GenericTrackArrayAdapter;
import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.services.playlists.DeleteTrackFromPlaylistRequest;
import com.orange.labs.myplaylists.services.playlists.DeleteTrackFromPlaylistResponse;
import com.orange.labs.myplaylists.services.playlists.PlaylistRESTService;
import com.orange.labs.myplaylists.services.playlists.PlaylistService;
import com.orange.labs.myplaylists.utils.ComScoreHandler;
import com.orange.labs.myplaylists.utils.GlobalApplication;
import com.orange.labs.myplaylists.utils.TealiumHandler;
import com.orange.labs.myplaylists.utils.TracksUtils;
import com.tealium.library.Tealium;

/**
 * Activity to manage/edit the playlist.
 */
public class PlaylistActivity extends SherlockFragmentActivity {
	// Utils
	private static String pageName = "PlaylistView";

	// Playlist
	private Playlist playlist;
	
	// Layout
	private ListView listViewTracks;
	private TextView textView;
	/**
	 * Holds the process-wide ImageLoader singleton that onCreate configures; getImageLoader
	 * exposes it to code that has a reference to this activity.
	 */
	private ImageLoader imageLoader;
	
	// Menu
	private String trackToDelete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist);

		// Init image loader configuration
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
		
		// Every display made through this loader defaults to caching images in memory and on disc,
		// because the options built above become the default display options.
		ImageLoaderConfiguration imageLoaderconfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.defaultDisplayImageOptions(defaultOptions)
			.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(imageLoaderconfig);

		// Init views
		listViewTracks = (ListView) findViewById(R.id.listView_playlist_tracks);
		textView = (TextView) findViewById(R.id.textView_playlist_title);
		
		// Get playlist from previous activity and display it
		playlist = (Playlist)getIntent().getSerializableExtra("playlist");
		// The launching intent must carry a Playlist under the key "playlist";
		// getSerializableExtra returns null when the key is absent, and this line would then
		// throw.
		textView.setText(playlist.getTitle());
		
		// Display tracks
		GenericTrackArrayAdapter adapter = new GenericTrackArrayAdapter(this, playlist.getTracks());
        // The adapter is built directly on the playlist's track list, so later removals from that
        // list are what the rebuilt adapter in removeTrackFromList shows.
        listViewTracks.setAdapter(adapter);
        
        // Reset playlists need update flag
        GlobalApplication app = (GlobalApplication)getApplication();
        // The flag is cleared on entry and set back to true only after a confirmed delete in
        // DeleteTrackTask, so it ends up true only if this visit changed the playlist.
        app.setPlaylistsNeedRefresh(false);
	}
	
	/**
	 * On create options menu
	 * 
	 * @param menu
	 * 		Options menu
	 * @return
	 * 		Menu created
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * On option item selected
	 * 
	 * @param item
	 * 		Menu item
	 * @return
	 * 		True if item has been selected, otherwise false
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Only the about item is handled here: it opens AboutActivity on top of this screen and
		// returns true to mark the selection consumed; other items go to the superclass.
		case R.id.action_about:
			Intent aboutActivity = new Intent(this, AboutActivity.class);
			startActivity(aboutActivity);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * On resume
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// If comscore tracking is active
		if (ComScoreHandler.isActive(getApplicationContext())) {
			// Push a view event to comscore
			ComScoreHandler.view(pageName);
		}
		
		// call tealium integration
		if (TealiumHandler.isActive()) {
			Tealium.onResume(this);
		}
	}

	/**
	 * On pause
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		// If comscore tracking is active
		if (ComScoreHandler.isActive(getApplicationContext())) {
			// Push a hidden event to comscore
			ComScoreHandler.hidden(pageName);
		}
		
		// call tealium integration
		Tealium.onPause();
	}
	

	/**
	 * Get the image loader
	 * 
	 * @return
	 * 		Image loader
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Set image loader
	 * 
	 * @param imageLoader
	 * 		Image loader
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	/**
	 * Context menu
	 * 
	 * @param menu
	 * 		Context menu
	 * @param v
	 * 		View
	 * @param menuInfo
	 * 		Context menu info
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Inflate and create the menu
		MenuInflater inflater = getMenuInflater();
		// The long-pressed view's tag must hold a GenericTrack. Its id is kept in trackToDelete
		// because onContextItemSelected receives only the menu item, not the view, so that method
		// relies on this one having run first.
		inflater.inflate(R.menu.contextmenu, menu);
		
		// Get track
        GenericTrack track = (GenericTrack) v.getTag();
        
        // Set buffer (on context item should only be deleting a track)
        trackToDelete = String.valueOf(track.getTrackId());
	}
	
	/** 
	 * On context item selected
	 * 
	 * @param item
	 * 		Menu item
	 * @return
	 * 		True if item has been selected, otherwise false
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// Switch on selected item
		switch (item.getItemId()) {
		// The only context action: the request uses the id stored when the menu opened.
		case R.id.contextmenu_delete:
			// Build the delete request and run it in background
			DeleteTrackFromPlaylistRequest request = new DeleteTrackFromPlaylistRequest();
			request.setTrackId(trackToDelete);
			request.setPlaylistId(playlist.getId());
			
			// A current user must already be set on the application; their username and password
			// are sent with the request.
			User currentUser = ((GlobalApplication)getApplication()).getCurrentUser();
			request.setUsername(currentUser.getUsername());
			request.setPassword(currentUser.getPassword());
			
			// The task's constructor shows the progress dialog, so it has to be created on the UI
			// thread before execute starts the background work.
			new DeleteTrackTask(this, request).execute();
    		
			// Returns at once; the row is removed later, in onPostExecute, and only if the server
			// confirms the delete.
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
	
	/**
	 * Remove track from displayed list
	 * 
	 * @param trackId
	 * 		Track identifier
	 */
	public void removeTrackFromList(String trackId) {
		// Remove track from list
		TracksUtils.removeTrackFromPlaylist(Long.parseLong(trackId), playlist);
		
		// Refresh playlist
		GenericTrackArrayAdapter adapter = new GenericTrackArrayAdapter(this, playlist.getTracks());
        // A fresh adapter replaces the old one rather than notifying it. The trackId string came
        // from String.valueOf on a numeric id, so Long.parseLong round-trips it: 42 becomes "42",
        // then 42L.
        listViewTracks.setAdapter(adapter);
	}
	
	/**
	 * Asynchronous task for deleting a track
	 */
	private static class DeleteTrackTask extends AsyncTask<Void, DeleteTrackFromPlaylistResponse, DeleteTrackFromPlaylistResponse> {
		/**
		 * Kept so onPostExecute can update the list, show toasts and reach the application object.
		 */
		private PlaylistActivity playlistActivity;
		private DeleteTrackFromPlaylistRequest request;
		protected ProgressDialog mProgressDialog;
		
		/**
		 * The dialog is shown here, before doInBackground starts, and is dismissed in
		 * onPostExecute whether the delete succeeds or fails.
		 */
		private DeleteTrackTask(PlaylistActivity activity, DeleteTrackFromPlaylistRequest request) {
			this.playlistActivity = activity;
			this.request = request;
			
			this.mProgressDialog = new ProgressDialog(playlistActivity);
	        this.mProgressDialog.setMessage(playlistActivity.getResources().getString(R.string.messages_progress));
	        this.mProgressDialog.show();
		}
		
		/**
		 * Runs on a worker thread. A null response is treated in onPostExecute as a connectivity
		 * failure.
		 */
		@Override
		protected DeleteTrackFromPlaylistResponse doInBackground(Void... params) {
			// Get service
			PlaylistService service = new PlaylistRESTService(playlistActivity);

			// Send Request
			DeleteTrackFromPlaylistResponse response = service.deleteTrackFromPlaylistRequest(request);

			// Return response
			return response;
		}

		/**
		 * Runs on the UI thread, so views and toasts can be touched here.
		 */
		@Override
		protected void onPostExecute(DeleteTrackFromPlaylistResponse response) {
			super.onPostExecute(response);
			
			// Dismiss progress dialog, unless the activity was destroyed meanwhile with its window
			if (mProgressDialog != null && !playlistActivity.isDestroyed()){
				if (mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
			}	
			
			// If response is not null
			if (response != null) {
				// If track has been deleted
				boolean trackDeleted = response.isTrackDeleted();
				// On success the list is updated before the refresh flag is set; nothing here
				// reloads data from the server.
				if (trackDeleted) {
					// Remove track from list
					playlistActivity.removeTrackFromList(request.getTrackId());
					
					// Flag playlists as needing a refresh
			        GlobalApplication app = (GlobalApplication) playlistActivity.getApplication();
			        app.setPlaylistsNeedRefresh(true);
				}
				// Otherwise, display error message
				else {
					// The server's error text is shown as it stands.
					String error = response.getError();
					Toast.makeText(playlistActivity, error, Toast.LENGTH_LONG).show();
				}
			}
			// Otherwise, display error message
			else {
				// A null response reaches this branch and shows the generic connectivity message.
				Toast.makeText(playlistActivity, playlistActivity.getResources().getString(R.string.errors_internetconnectivity) , Toast.LENGTH_LONG).show();
			}
		}
	}
}
