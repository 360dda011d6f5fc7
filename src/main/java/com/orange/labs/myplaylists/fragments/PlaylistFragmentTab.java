package com.orange.labs.myplaylists.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.labs.myplaylists.R;
import com.orange.labs.myplaylists.model.Playlist;
import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.services.playlists.AddPlaylistRequest;
import com.orange.labs.myplaylists.services.playlists.AddPlaylistResponse;
import com.orange.labs.myplaylists.services.playlists.GetMyPlaylistsRequest;
import com.orange.labs.myplaylists.services.playlists.GetMyPlaylistsResponse;
import com.orange.labs.myplaylists.services.playlists.PlaylistRESTService;
import com.orange.labs.myplaylists.services.playlists.PlaylistService;
import com.orange.labs.myplaylists.utils.ComScoreHandler;
import com.orange.labs.myplaylists.utils.GlobalApplication;
import com.orange.labs.myplaylists.utils.TealiumHandler;
import com.orange.labs.myplaylists.utils.myplaylists.MyPlaylistsArrayAdapter;
import com.tealium.library.Tealium;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Playlists tab fragment class.
 * This fragment represents the view shown when clicking on Playlists tab.
 */
public class PlaylistFragmentTab extends Fragment implements View.OnClickListener {
	
	/**
	 * Page name reported to ComScore and Tealium on view and hide.
	 */
	private static String pageName= "Main.Playlists";

	private String username,password;
	private TextView userNameTextView;
	private ListView playlistsListView;
	private TextView emptyPlaylists;
	private Button newPlaylistButton, refreshPlaylistsButton;
    private Dialog addPlaylistDialog;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
		    final Bundle savedInstanceState) 
	{
			
	    View view = inflater.inflate(R.layout.playlists, container, false);
	    
	    userNameTextView=(TextView)view.findViewById(R.id.textView_playlists_username);
	    playlistsListView=(ListView)view.findViewById(R.id.listview_playlists_myplaylists);
	    emptyPlaylists=(TextView)view.findViewById(R.id.textView_playlists_noplaylists);
	    
	    
	    User currentUser=((GlobalApplication)getActivity().getApplication()).getCurrentUser();
	    // With no logged-in user the activity is finished and the buttons are never wired, so
	    // username and password stay null.
	    if(currentUser==null)
	    	getActivity().finish();//Close the activity
	    else
	    {
	    	username=currentUser.getUsername();
	    	password=currentUser.getPassword();
	    
	    	newPlaylistButton=(Button)view.findViewById(R.id.button_playlists_newplaylist);
	    	refreshPlaylistsButton=(Button)view.findViewById(R.id.button_playlists_refreshplaylists);
	    
	    	refreshPlaylistsButton.setOnClickListener(this);
	    	newPlaylistButton.setOnClickListener(this);
	    	
	    	userNameTextView.setText(getResources().getString(R.string.welcome_message)+" "+username+" !");
	    }
	     
	    return view;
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
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		//Refresh the playlists if it's needed
		if(((GlobalApplication)getActivity().getApplication()).isPlaylistsNeedRefresh())
			refreshPlaylists();
		((GlobalApplication)getActivity().getApplication()).setPlaylistsNeedRefresh(true);
		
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
	
	/**
	 * This method calls a REST service to retrieve playlists, and render them on the view.
	 */
	private void refreshPlaylists()
	{
		//Launch asynchronous request to get Playlists
	    GetMyPlaylistsRequest request=new GetMyPlaylistsRequest();
	    request.setUsername(username);
	    request.setPassword(password);
		GetMyPlaylistsTask task=new GetMyPlaylistsTask(this,request);
		task.execute();
	}
	
	
	/**
	 * Expects a non-null playlist list in the response; an empty list only shows the empty message
	 * and leaves the previous adapter and cached playlists as they were.
	 */
	private void renderPlaylists(GetMyPlaylistsResponse response) {
		
		List<Playlist> checkList=response.getPlaylists();
		if(checkList.size()==0)//Case in which the service did not return any playlist for the authenticated user.
		{
			emptyPlaylists.setVisibility(View.VISIBLE);
		}
		else //Case in which the service returns one or more playlists for the authenticated user.
		{
			MyPlaylistsArrayAdapter adapter=new MyPlaylistsArrayAdapter(this,response.getPlaylists());
			
			//Store in the Global Application object the retrieved playlists, so that we can use them without the need to reload them for example when adding tracks to Playlists
			((GlobalApplication)getActivity().getApplication()).setPlaylists(response.getPlaylists());
			
			playlistsListView.setAdapter(adapter);
			emptyPlaylists.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_playlists_refreshplaylists)
		{
			// The refresh button is hidden while the request runs; GetMyPlaylistsTask shows it
			// again once the request ends.
			v.setVisibility(View.GONE);
			refreshPlaylists();
		}
		else
			if(v.getId() == R.id.button_playlists_newplaylist)
			{
				//We first show a dialog
				Dialog dialog = new Dialog(getActivity());
				dialog.setContentView(R.layout.newplaylistdialog);
				dialog.setTitle(this.getResources().getString(R.string.dialog_addplaylist_title));
				// Kept in a field so AddPlaylistTask can close this dialog once the request
				// finishes.
				addPlaylistDialog=dialog;
				
				//Handle "Create playlist" click in this dialog
				final EditText titleEditText=(EditText)dialog.findViewById(R.id.editText_newplaylistdialog_title);
				Button createPlaylistButton=(Button)dialog.findViewById(R.id.button_newplaylistdialog_create);
				createPlaylistButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) 
				    {
						boolean validForm=true;
					    String errorMessage="";
						
						//Check the title field
						String title=titleEditText.getText().toString();
						// Titles that are empty or whitespace only are rejected; the dialog stays
						// open and a toast explains why.
						if(title.trim().length()==0)
						{
							validForm=false;
							errorMessage=getResources().getString(R.string.playlists_addplaylist_title_invalid);
						}
						
						//Everything is fine, we can now call the REST service to add the playlist
				    	if(validForm)
						{
				    		//Launch asynchronous task to add a playlist
							AddPlaylistRequest request=new AddPlaylistRequest();
							request.setPlaylistTitle(title);
							
							//Set authentication information in the request
							User currentUser=((GlobalApplication)getActivity().getApplication()).getCurrentUser();
							request.setUsername(currentUser.getUsername());
							request.setPassword(currentUser.getPassword());
							
							AddPlaylistTask task=new AddPlaylistTask(PlaylistFragmentTab.this,request);
							task.execute();
						}
						else
						{
							Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
						}
				    }
				});
				
				dialog.show();
			}
	}
	
	
	/**
	 * Same weak-reference pattern as the other tasks: a released fragment makes onPostExecute do
	 * nothing.
	 */
	private static class AddPlaylistTask extends AsyncTask<Void, AddPlaylistResponse, AddPlaylistResponse> {
		private WeakReference<PlaylistFragmentTab> fragmentWeakRef;
		private AddPlaylistRequest request;
		 
		protected ProgressDialog mProgressDialog;
	     
	        private AddPlaylistTask(PlaylistFragmentTab fragment,AddPlaylistRequest request) {
	          this.fragmentWeakRef = new WeakReference<PlaylistFragmentTab>(fragment);
	          this.request=request;
	         // Opening progress dialog
	         mProgressDialog = new ProgressDialog(fragmentWeakRef.get().getActivity());
	         mProgressDialog.setMessage(fragmentWeakRef.get().getActivity().getResources().getString(R.string.messages_progress));
	         mProgressDialog.show();
	      }
		 
		 
		@Override
		protected AddPlaylistResponse doInBackground(Void... arg0) {
			// Nothing is sent for a fragment that was released or left before this started
			PlaylistFragmentTab fragment=fragmentWeakRef.get();
			if(fragment==null || fragment.getActivity()==null)
				return null;
			PlaylistService playlistService=new PlaylistRESTService(fragment.getActivity());
			return playlistService.addPlaylist(request);
		}
		
		@Override
		protected void onPostExecute(AddPlaylistResponse response){
			super.onPostExecute(response);
			
			// The fragment reference can be null if the fragment was released, and a fragment that
			// was left has no activity any more
            if (this.fragmentWeakRef.get() != null && this.fragmentWeakRef.get().getActivity() != null) {
        		if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
		            mProgressDialog.dismiss();
		        }
	        	if(response != null)
	        	{
	        		// The dialog closes on any non-null response; on success the list is reloaded
	        		// from the server, otherwise the server error is shown.
	        		fragmentWeakRef.get().addPlaylistDialog.dismiss();
	        		
	        		if(response.isPlaylistCreated())
	        			fragmentWeakRef.get().refreshPlaylists();
	        		else
	        			Toast.makeText(fragmentWeakRef.get().getActivity(), response.getError(), Toast.LENGTH_LONG).show();
	        	}
        		else
        		{
        			fragmentWeakRef.get().addPlaylistDialog.dismiss();
        			Toast.makeText(fragmentWeakRef.get().getActivity(), fragmentWeakRef.get().getActivity().getResources().getString(R.string.errors_internetconnectivity), Toast.LENGTH_LONG).show();
        		}
            }
		}
	}
	
	/**
	 * Fetches all playlists for the stored credentials; results are rendered only if the fragment
	 * still exists.
	 */
	private static class GetMyPlaylistsTask extends AsyncTask<Void, GetMyPlaylistsResponse, GetMyPlaylistsResponse> {
		private WeakReference<PlaylistFragmentTab> fragmentWeakRef;
		private GetMyPlaylistsRequest request;
		 
		protected ProgressDialog mProgressDialog;
	     
	        private GetMyPlaylistsTask(PlaylistFragmentTab fragment,GetMyPlaylistsRequest request) {
	          this.fragmentWeakRef = new WeakReference<PlaylistFragmentTab>(fragment);
	          this.request=request;
	         // Opening progress dialog
	         mProgressDialog = new ProgressDialog(fragmentWeakRef.get().getActivity());
	         mProgressDialog.setMessage(fragmentWeakRef.get().getActivity().getResources().getString(R.string.messages_progress));
	         mProgressDialog.show();
	      }
		 
		 
		@Override
		protected GetMyPlaylistsResponse doInBackground(Void... arg0) {
			// Nothing is sent for a fragment that was released or left before this started
			PlaylistFragmentTab fragment=fragmentWeakRef.get();
			if(fragment==null || fragment.getActivity()==null)
				return null;
			PlaylistService playlistService=new PlaylistRESTService(fragment.getActivity());
			return playlistService.findAll(request);
		}
		
		@Override
		protected void onPostExecute(GetMyPlaylistsResponse response){
			super.onPostExecute(response);
			
			// The fragment reference can be null if the fragment was released, and a fragment that
			// was left has no activity any more
            if (this.fragmentWeakRef.get() != null && this.fragmentWeakRef.get().getActivity() != null) {
        		if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
		            mProgressDialog.dismiss();
		        }
        		// Shows the refresh button again, which onClick hid, so the user can refresh or
        		// retry.
        		fragmentWeakRef.get().refreshPlaylistsButton.setVisibility(View.VISIBLE);
	        	if(response != null)
	        	{
	        		//Render playlists on the view
	        		fragmentWeakRef.get().renderPlaylists(response);
	        	}
        		else
        		{
        			Toast.makeText(fragmentWeakRef.get().getActivity(), fragmentWeakRef.get().getActivity().getResources().getString(R.string.errors_internetconnectivity), Toast.LENGTH_LONG).show();
        		}
            }
		}
	}
}
