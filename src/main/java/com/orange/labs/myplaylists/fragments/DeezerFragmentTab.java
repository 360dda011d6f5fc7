package com.orange.labs.myplaylists.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.connect.event.DialogError;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.OAuthException;
import com.orange.labs.myplaylists.MainActivity;
import com.orange.labs.myplaylists.R;
import com.orange.labs.myplaylists.model.GenericTrack;
import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.services.playlists.AddTrackToPlaylistRequest;
import com.orange.labs.myplaylists.services.playlists.AddTrackToPlaylistResponse;
import com.orange.labs.myplaylists.services.playlists.PlaylistRESTService;
import com.orange.labs.myplaylists.services.playlists.PlaylistService;
import com.orange.labs.myplaylists.utils.AddTrackInterface;
import com.orange.labs.myplaylists.utils.ComScoreHandler;
import com.orange.labs.myplaylists.utils.GlobalApplication;
import com.orange.labs.myplaylists.utils.TealiumHandler;
import com.orange.labs.myplaylists.utils.deezer.DeezerAuthenticationHandler;
import com.orange.labs.myplaylists.utils.deezer.models.DeezerResultsArrayAdapter;
import com.orange.labs.myplaylists.utils.deezer.models.DeezerTrack;
import com.orange.labs.myplaylists.utils.deezer.models.SearchDeezerTrackRequest;
import com.orange.labs.myplaylists.utils.deezer.models.SearchDeezerTrackResponse;
import com.orange.labs.myplaylists.utils.deezer.services.DeezerTracksService;
import com.orange.labs.myplaylists.utils.myplaylists.AddToMyPlaylistsArrayAdapter;
import com.tealium.library.Tealium;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Deezer tab fragment class.
 * This fragment represents the view shown when clicking on Deezer tab.
 */
public class DeezerFragmentTab extends Fragment implements View.OnClickListener, AddTrackInterface {
	
	// Deezer Application ID
	public static final String APP_ID = "YOUR_DEEZER_APP_ID";
	
	private static String pageName= "Main.Deezer";
    private final DeezerConnect deezerConnect = new DeezerConnect(APP_ID);
    private Button connectButton, searchButton, newSearchButton;
    private EditText searchText;
    private ListView tracksListView;
    private Dialog addTrackToPlaylistDialog;
    private ArrayList<DeezerTrack> savedTracks;//Search results
	
	//Deezer Permissions
	protected static final String[] PERMISSIONS = new String[]{};
	   
	   @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	       
		   //First of all, we check if user is connected to his deezer account
		 SessionStore sessionStore = new SessionStore();
		 View view;
		 
		 // Both branches pick the layout from whether a stored Deezer session can be restored into
		 // deezerConnect; without a session the empty layout is shown and authorization starts at
		 // once.
		 if (sessionStore.restore(deezerConnect, getActivity())) {
			 view = inflater.inflate(R.layout.deezer_search, container, false);
			
			 //Handling button clicks in the view
			 searchButton=(Button)view.findViewById(R.id.button_deezer_search);
			 newSearchButton=(Button)view.findViewById(R.id.button_deezer_newsearch);
			 searchButton.setOnClickListener(this);
			 newSearchButton.setOnClickListener(this);
			 
			 searchText=(EditText)view.findViewById(R.id.deezer_edittext_search);
			 tracksListView=(ListView)view.findViewById(R.id.deezer_listview_searchresults);
			 
			 //If we had saved search results, we print them again
			 if(savedTracks!=null)
				 printSearchResults(savedTracks);
		 }
		 else
		 {
			 view = inflater.inflate(R.layout.deezer_empty, container, false);
			 view.findViewById(R.id.button_deezer_connect).setOnClickListener(this);
			 // On success MyDialogHandler saves the session and asks MainActivity to refresh this
			 // fragment, so the next onCreateView takes the restored-session branch.
			 deezerConnect.authorize(getActivity(), PERMISSIONS, new MyDialogHandler());
		 }
	       
	        return view;
	    }
	   
	   @Override
		public void onResume()
		{
			super.onResume();
			
			if(ComScoreHandler.isActive(getActivity().getApplicationContext()))
			{
				ComScoreHandler.view(pageName);
			}
			if(TealiumHandler.isActive())
			{
				Tealium.track(null,
				Tealium.map("screen_title",pageName), "view");
			}
		}
		
		@Override
		public void onPause()
		{
			super.onPause();
			
			if(ComScoreHandler.isActive(getActivity().getApplicationContext()))
			{
				ComScoreHandler.hidden(pageName);
			}
		}
	
	//Method overriden to handle clicks on the Deezer buttons
	@Override
	public void onClick(View v) {
			if(v.getId() == R.id.button_deezer_connect)
		{
			deezerConnect.authorize(getActivity(), PERMISSIONS, new MyDialogHandler());
		}
		else if(v.getId() == R.id.button_deezer_search)
		{
			//First, we check if there is a search term
			String searchTerm=searchText.getText().toString();
			// Whitespace-only terms count as empty and are rejected with a toast, so no search
			// task starts.
			if(searchTerm.trim().length()!=0)
			{
				//Get the current access token
				DeezerAuthenticationHandler dah=new DeezerAuthenticationHandler(getActivity());
				// The token is read from storage on every search rather than cached in the
				// fragment, so each request carries whatever token is stored at that moment.
				String accessToken=dah.getStoredAccessToken();
				
				//Launch asynchronous task to search for tracks at Deezer
				SearchDeezerTrackRequest request=new SearchDeezerTrackRequest();
				request.setSearch(searchTerm);
				request.setAccessToken(accessToken);
				SearchTrackTask task = new SearchTrackTask(this,request);
				task.execute();
			}
			else
			{
				Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.errors_nosearchtermdeezer), Toast.LENGTH_LONG).show();	
			}
		}
		else if(v.getId() == R.id.button_deezer_newsearch)
		{
			// Reverses printSearchResults: the search field and button come back and the result
			// list is emptied, while savedTracks itself is kept.
			searchButton.setVisibility(View.VISIBLE);
			searchText.setVisibility(View.VISIBLE);
			newSearchButton.setVisibility(View.GONE);
			//Clearing the displayed search results
			tracksListView.setAdapter(null);
		}
	}
	
	
	/**
	 * Only onComplete acts; cancel and every error callback are ignored, so the user stays on the
	 * empty layout with no message.
	 */
	private class MyDialogHandler implements DialogListener {

		@Override
		public void onComplete(Bundle values) {
			//Save the Deezer session
			SessionStore sessionStore = new SessionStore();
			// The session must be saved before the refresh, since the rebuilt view decides its
			// layout by restoring this stored session.
			sessionStore.save(deezerConnect, getActivity());
			
			//Once we stored the session, we refresh the Deezer fragment
			((MainActivity)getActivity()).refreshDeezerFragment(DeezerFragmentTab.this);
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(DialogError e) {
		}

		@Override
		public void onOAuthException(OAuthException e) {
		}

		@Override
		public void onDeezerError(DeezerError e) {
		}
	}
	
	/**
	 * Holds the fragment through a WeakReference so a pending search does not keep a released
	 * fragment alive; results are dropped if it is gone.
	 */
	private static class SearchTrackTask extends AsyncTask<Void, SearchDeezerTrackResponse, SearchDeezerTrackResponse> {
		private WeakReference<DeezerFragmentTab> fragmentWeakRef;
		private SearchDeezerTrackRequest request;
		 
		protected ProgressDialog mProgressDialog;
	     
	        private SearchTrackTask(DeezerFragmentTab fragment,SearchDeezerTrackRequest 
	request) {
	          this.fragmentWeakRef = new WeakReference<DeezerFragmentTab>(fragment);
	          this.request=request;
	         // Opening progress dialog
	         mProgressDialog = new ProgressDialog(fragmentWeakRef.get().getActivity());
	         mProgressDialog.setMessage(fragmentWeakRef.get().getActivity().getResources().getString(R.string.messages_progress));
	         mProgressDialog.show();
	      }
		 
		 
		@Override
		protected SearchDeezerTrackResponse doInBackground(Void... arg0) {
				
			// Runs off the main thread; the device id from TelephonyManager is passed to
			// DeezerTracksService together with the fragment's DeezerConnect.
			// Nothing is sent for a fragment that was released or left before this started
			DeezerFragmentTab fragment=fragmentWeakRef.get();
			if(fragment==null || fragment.getActivity()==null)
				return null;
			final TelephonyManager mngr = (TelephonyManager)fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
	        String imei = mngr.getDeviceId();
	            
	        DeezerTracksService deezerTracksService=new DeezerTracksService(imei,fragment.deezerConnect);
	            
			return deezerTracksService.searchTracks(request);
		}
		
		@Override
		protected void onPostExecute(SearchDeezerTrackResponse response){
			super.onPostExecute(response);
			
			// The fragment reference can be null if the fragment was released, and a fragment that
			// was left has no activity any more
            if (this.fragmentWeakRef.get() != null && this.fragmentWeakRef.get().getActivity() != null) {
            	// The dialog is dismissed only when the fragment still exists; if it was released,
            	// this dialog is left as it is.
            	if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
 		            mProgressDialog.dismiss();
 		        }
            	// A null response is treated as a connectivity failure; a non-empty error string
            	// shows the response's error description instead of results.
            	if(response != null)
	        	{
	        		String error=response.getError();
	        		if(error!=null && error.length()!=0)
	        		{
	        			Toast.makeText(this.fragmentWeakRef.get().getActivity(), response.getErrorDescription(), Toast.LENGTH_LONG).show();
	        		}
	        		else
	        		{
	        			//We have some search results, we fill the listview with the results
	        			fragmentWeakRef.get().savedTracks=response.getTracks();
	        			// Results are stored in savedTracks before they are drawn, so a later
	        			// onCreateView can show them again.
	        			fragmentWeakRef.get().printSearchResults(fragmentWeakRef.get().savedTracks);
	        		}
	        	}
        		else
        		{
        			Toast.makeText(fragmentWeakRef.get().getActivity(), fragmentWeakRef.get().getActivity().getResources().getString(R.string.errors_internetconnectivity), Toast.LENGTH_LONG).show();
        		}
            }
		}
	}
	
	/**
	 * Same weak-reference pattern as SearchTrackTask, here for adding one track to a playlist.
	 */
	private static class AddTrackToPlaylistTask extends AsyncTask<Void, AddTrackToPlaylistResponse, AddTrackToPlaylistResponse> {
		private WeakReference<DeezerFragmentTab> fragmentWeakRef;
		private AddTrackToPlaylistRequest request;
		 
		protected ProgressDialog mProgressDialog;
	     
	        private AddTrackToPlaylistTask(DeezerFragmentTab fragment,AddTrackToPlaylistRequest 
	request) {
	          this.fragmentWeakRef = new WeakReference<DeezerFragmentTab>(fragment);
	          this.request=request;
	         // Opening progress dialog
	         mProgressDialog = new ProgressDialog(fragmentWeakRef.get().getActivity());
	         mProgressDialog.setMessage(fragmentWeakRef.get().getActivity().getResources().getString(R.string.messages_progress));
	         mProgressDialog.show();
	      }
		 
		 
		@Override
		protected AddTrackToPlaylistResponse doInBackground(Void... arg0) {
			// Nothing is sent for a fragment that was released or left before this started
			DeezerFragmentTab fragment=fragmentWeakRef.get();
			if(fragment==null || fragment.getActivity()==null)
				return null;
			PlaylistService playlistService=new PlaylistRESTService(fragment.getActivity());
			return playlistService.addTrackToPlaylist(request);
		}
		
		@Override
		protected void onPostExecute(AddTrackToPlaylistResponse response){
			super.onPostExecute(response);
			
			// The fragment reference can be null if the fragment was released, and a fragment that
			// was left has no activity any more
            if (this.fragmentWeakRef.get() != null && this.fragmentWeakRef.get().getActivity() != null) {
        		if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
		            mProgressDialog.dismiss();
		        }
	        	if(response != null)
	        	{
	        		String error=response.getError();
	        		if(error!=null && error.length()!=0)
	        		{
	        			// Unlike the search task, this toast shows the raw error string, not an
	        			// error description.
	        			Toast.makeText(this.fragmentWeakRef.get().getActivity(), response.getError(), Toast.LENGTH_LONG).show();
	        		}
	        		else
	        		{
	        			//We dismiss dialog of choosing playlist
	        			fragmentWeakRef.get().addTrackToPlaylistDialog.dismiss();
	        			
	        			//Show confirmation message
	        			Toast.makeText(fragmentWeakRef.get().getActivity(), fragmentWeakRef.get().getResources().getString(R.string.deezer_addtracktolist), Toast.LENGTH_LONG).show();
	        		}
	        	}
        		else
        		{
        			Toast.makeText(this.fragmentWeakRef.get().getActivity(), this.fragmentWeakRef.get().getActivity().getResources().getString(R.string.errors_internetconnectivity), Toast.LENGTH_LONG).show();
        		}
            }
		}
		
	}
	
	/**
	 * This method sets the rows of the table of the search results
	 * @param result ArrayList of DeezerTrack
	 */
	public void printSearchResults(ArrayList<DeezerTrack> result) {
		
		// The adapter is given this fragment as well, so its rows can call addTrackToPlaylist on
		// this AddTrackInterface.
		DeezerResultsArrayAdapter adapter=new DeezerResultsArrayAdapter(this,getActivity(),result);
		adapter.notifyDataSetChanged();
		tracksListView.setAdapter(adapter);
		
		//Showing "New search" button instead of the "Search" one
		searchText.setVisibility(View.GONE);
		// Results replace the search controls; the "New search" button is the only way back to the
		// search field.
		searchButton.setVisibility(View.GONE);
		newSearchButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows a dialog to choose the playlist the track is added to
	 */
	public void addTrackToPlaylist(GenericTrack track) {
		//We first show a dialog to choose the list
		addTrackToPlaylistDialog= new Dialog(getActivity());
		addTrackToPlaylistDialog.setContentView(R.layout.myplaylistsdialog);
		addTrackToPlaylistDialog.setTitle(this.getResources().getString(R.string.dialog_selectplaylist_title));
		
		//Filling the listView with saved playlists
		final ListView listViewPlaylists=(ListView)addTrackToPlaylistDialog.findViewById(R.id.listView_myplaylistsdialog_myplaylists);
		TextView textViewNoPlaylists=(TextView)addTrackToPlaylistDialog.findViewById(R.id.textView_playlistsdialog_noplaylists);
		
		//Retrieve previous playlists from the Global Application object
		List<Playlist> currentPlaylists=((GlobalApplication)getActivity().getApplication()).getPlaylists();
		// Playlists come from the application-wide cache filled by PlaylistFragmentTab; when it is
		// null or empty only the "no playlists" text is shown.
		if(currentPlaylists!=null && currentPlaylists.size()!=0)
		{
			AddToMyPlaylistsArrayAdapter adapter=new AddToMyPlaylistsArrayAdapter(this,currentPlaylists,track);
			listViewPlaylists.setAdapter(adapter);
			textViewNoPlaylists.setVisibility(View.GONE);
		}
		else
			textViewNoPlaylists.setVisibility(View.VISIBLE);

		addTrackToPlaylistDialog.show();
	}
	
	@Override
	public void executeAddTrackToPlaylist(GenericTrack track,Playlist playlistChosen)
	{
		//Launch asynchronous task to add track to playlist
		AddTrackToPlaylistRequest request=new AddTrackToPlaylistRequest();
		request.setPlaylistId(playlistChosen.getId());
		request.setTrack(track);
		
		//Set authentication information in the request
		User currentUser=((GlobalApplication)getActivity().getApplication()).getCurrentUser();
		request.setUsername(currentUser.getUsername());
		request.setPassword(currentUser.getPassword());
		
		AddTrackToPlaylistTask task=new AddTrackToPlaylistTask(this,request);
		task.execute();
	}
}
