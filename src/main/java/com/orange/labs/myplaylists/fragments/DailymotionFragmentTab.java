/*
 * Shows a tab where the user signs in to Dailymotion, searches its videos and adds a chosen result
 * to one of their playlists. onCreateView picks one of three layouts from the stored token state:
 * a login form, a blank screen while an expired token is refreshed, or a search form. Each network
 * call runs in a static AsyncTask that holds the fragment weakly, shows a progress dialog from its
 * constructor and reports back in onPostExecute on the UI thread. A successful login or refresh
 * saves the tokens and asks MainActivity to rebuild the fragment, so the new view takes the
 * matching branch. Search results are kept in savedTracks, and the results and playlist adapters
 * are given this fragment as their AddTrackInterface.
 */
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
import com.orange.labs.myplaylists.utils.dailymotion.DailyMotionAuthenticationHandler;
import com.orange.labs.myplaylists.utils.dailymotion.models.DailymotionResultsArrayAdapter;
import com.orange.labs.myplaylists.utils.dailymotion.models.DailymotionTrack;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenByRefreshRequest;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenByRefreshResponse;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenRequest;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenResponse;
import com.orange.labs.myplaylists.utils.dailymotion.models.SearchDailymotionTrackRequest;
import com.orange.labs.myplaylists.utils.dailymotion.models.SearchDailymotionTrackResponse;
import com.orange.labs.myplaylists.utils.dailymotion.services.DailymotionOauthService;
import com.orange.labs.myplaylists.utils.dailymotion.services.DailymotionTracksService;
import com.orange.labs.myplaylists.utils.myplaylists.AddToMyPlaylistsArrayAdapter;
import com.tealium.library.Tealium;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the click listener for the login, search and new-search buttons and is handed to
 * both list adapters as their callback.
 */
public class DailymotionFragmentTab extends Fragment implements View.OnClickListener, AddTrackInterface {

    /**
     * Page name sent to ComScore on resume and pause and to Tealium on resume; it is static, so
     * all instances share it.
     */
    private static String pageName="Main.Dailymotion";

    /**
     * Only the widgets of the inflated layout are bound. On the login path the search widgets stay
     * null, on the search path the login widgets stay null, and on the blank path none are bound.
     */
    private Button loginButton, searchButton, newSearchButton;
    private EditText usernameText, passwordText, searchText;
    /**
     * Last search results, set only by SearchTrackTask; as an instance field it outlives a rebuilt
     * view, so onCreateView can redisplay the results.
     */
    private ArrayList<DailymotionTrack> savedTracks;
    private ListView tracksListView;

    /**
     * Created anew by each addTrackToPlaylist call; AddTrackToPlaylistTask dismisses it after a
     * successful add, so it must exist before executeAddTrackToPlaylist runs.
     */
    private Dialog addTrackToPlaylistDialog;

    /**
     * Branches on the stored token. A value of "none" gives the login form; a stored, unexpired
     * token gives the search form; a stored, expired token gives the blank layout and starts a
     * refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The host must be a MainActivity; the token tasks cast it the same way to call
        // refreshDailyMotionFragment.
        MainActivity parentActivity = (MainActivity) getActivity();
        DailyMotionAuthenticationHandler dailyMotionAuthenticationHandler = new DailyMotionAuthenticationHandler(parentActivity);
        View theDMView;
        if (!(dailyMotionAuthenticationHandler.getStoredAccessToken().equals("none"))) {
            // Tokens already stored, but the access token may now be expired.
            boolean expired = dailyMotionAuthenticationHandler.isTokenExpired();
            if (expired) {
                //token expired. We refresh it
                String refreshToken = dailyMotionAuthenticationHandler.getStoredRefreshToken();
                GetAccessTokenByRefreshRequest request = new GetAccessTokenByRefreshRequest();
                // Client id and secret come from string resources, the same ones the login request
                // uses.
                request.setClientId(getActivity().getResources().getString(R.string.dailymotion_client_id));
                request.setClientSecret(getActivity().getResources().getString(R.string.dailymotion_client_secret));
                request.setRefreshToken(refreshToken);
                // The refresh runs asynchronously. Until it finishes, a blank layout is shown, and
                // the search widgets are never bound on this path. When the refresh succeeds, the
                // activity rebuilds this fragment, and the new view takes the search branch; when the
                // server refuses it, the login branch.
                new GetAccessTokenByRefreshTask(this, request).execute();
                theDMView = inflater.inflate(R.layout.dailymotion_blank, container,false);
            }
            else {
                // Search layout: the buttons, field and list bound here are the ones onClick and
                // printSearchResults later use.
                theDMView = inflater.inflate(R.layout.dailymotion_search, container,false);
                searchButton = (Button) theDMView.findViewById(R.id.button_dailymotion_search);
                newSearchButton = (Button) theDMView.findViewById(R.id.button_dailymotion_newsearch);
                searchButton.setOnClickListener(this);
                newSearchButton.setOnClickListener(this);
                searchText = (EditText) theDMView.findViewById(R.id.dailymotion_edittext_search);
                tracksListView = (ListView) theDMView.findViewById(R.id.dailymotion_listview_searchresults);
                // Restores the previous results, which also hides the search field and shows the
                // new-search button.
                if (savedTracks!=null) printSearchResults(savedTracks);
            }
        }
        else {
            theDMView = inflater.inflate(R.layout.dailymotion_login, container,false);
            loginButton = (Button) theDMView.findViewById(R.id.button_dailymotion_login);
            usernameText = (EditText) theDMView.findViewById(R.id.editText_dailymotion_username);
            passwordText = (EditText) theDMView.findViewById(R.id.editText_dailymotion_password);
            loginButton.setOnClickListener(this);
        }
        return theDMView;
    }

    /**
     * Reports the page view each time the tab becomes visible, to each analytics handler that is
     * active.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (ComScoreHandler.isActive(getActivity().getApplicationContext())) {
            ComScoreHandler.view(pageName);
        }
        if (TealiumHandler.isActive()) {
            Tealium.track(null, Tealium.map("screen_title", pageName), "view");
        }
    }

    /**
     * Only ComScore gets a matching hidden event; Tealium is told nothing on pause.
     */
    @Override
    public void onPause(){
        super.onPause();
        if (ComScoreHandler.isActive(getActivity().getApplicationContext())) {
            ComScoreHandler.hidden(pageName);
        }
    }


    /**
     * Dispatches on the view id. Each layout binds only its own buttons, so only ids from the
     * inflated layout can arrive here.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.button_dailymotion_login) {
            GetAccessTokenRequest request = new GetAccessTokenRequest();
            request.setClientId(getActivity().getResources().getString(R.string.dailymotion_client_id));
            request.setClientSecret(getActivity().getResources().getString(R.string.dailymotion_client_secret));
            // Username and password are sent as typed, with no empty check, unlike the search
            // term.
            request.setUsername(usernameText.getText().toString());
            request.setPassword(passwordText.getText().toString());
            new GetAccessTokenTask(this, request).execute();
        }
        else if (v.getId() == R.id.button_dailymotion_search){
            SearchDailymotionTrackRequest request = new SearchDailymotionTrackRequest();
            DailyMotionAuthenticationHandler dailyMotionAuthenticationHandler = new DailyMotionAuthenticationHandler(getActivity());
            String accessToken = dailyMotionAuthenticationHandler.getStoredAccessToken();
            request.setAccessToken(accessToken);
            String searchTerm = searchText.getText().toString();
            // A term of only spaces, such as "   ", trims to length 0, so a toast is shown and no
            // request is sent.
            if (searchTerm.trim().length()==0) {
                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.errors_nosearchtermdailymotion), Toast.LENGTH_LONG).show();
            }
            else {
                request.setSearch(searchTerm);
                new SearchTrackTask(this, request).execute();
            }
        }
        else if (v.getId() == R.id.button_dailymotion_newsearch){
            // Returns to search mode and empties the list. The typed term stays in the field, and
            // savedTracks is not cleared, so a rebuilt view would still show the old results.
            searchText.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            newSearchButton.setVisibility(View.GONE);
            tracksListView.setAdapter(null);
        }
    }

    /**
     * The task holds the fragment only weakly, so a destroyed fragment can be collected while the
     * request is in flight. If that happens, or the fragment was left, onPostExecute does nothing at
     * all, and the progress dialog is left undismissed.
     */
    private static class SearchTrackTask extends AsyncTask<Void, SearchDailymotionTrackResponse, SearchDailymotionTrackResponse> {

        private WeakReference<DailymotionFragmentTab> fragmentWeakRef;
        private SearchDailymotionTrackRequest request;
        protected ProgressDialog mProgressDialog;

        /**
         * Runs on the calling UI thread, so the dialog is already showing before execute. The
         * fragment must be attached here, because its activity is dereferenced right away.
         */
        private SearchTrackTask(final DailymotionFragmentTab fragment, SearchDailymotionTrackRequest request){
            this.fragmentWeakRef = new WeakReference<DailymotionFragmentTab>(fragment);
            this.request = request;
            this.mProgressDialog = new ProgressDialog(fragmentWeakRef.get().getActivity());
            mProgressDialog.setMessage(fragmentWeakRef.get().getActivity().getResources().getString(R.string.messages_progress));
            mProgressDialog.show();
        }

        @Override
        protected SearchDailymotionTrackResponse doInBackground(Void... params) {
            // Runs off the UI thread with a new service for each call; onPostExecute reports a
            // null result as a connectivity error.
            DailymotionTracksService service = new DailymotionTracksService();
            return service.searchTracks(request);
        }

        @Override
        protected void onPostExecute(SearchDailymotionTrackResponse response){
            super.onPostExecute(response);
            if(fragmentWeakRef.get() != null && fragmentWeakRef.get().getActivity() != null){
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Three outcomes: a null response shows the connectivity toast, a non-empty error
                // shows its description, and anything else stores and shows the tracks.
                if (response != null) {
                    String error = response.getError();
                    if (error != null && error.length() != 0) {
                        Toast.makeText(fragmentWeakRef.get().getActivity(), response.getErrorDescription(), Toast.LENGTH_LONG).show();
                    } else {
                        // Stored before printing, so a later rebuild of the view can restore the
                        // same list.
                        fragmentWeakRef.get().savedTracks = response.getTracks();
                        fragmentWeakRef.get().printSearchResults(fragmentWeakRef.get().savedTracks);
                    }
                } else {
                    Toast.makeText(fragmentWeakRef.get().getActivity(), fragmentWeakRef.get().getActivity().getResources().getString(R.string.errors_internetconnectivity), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Trades the typed username and password for tokens; on success the fragment is rebuilt, which
     * then shows the search form.
     */
    private static class GetAccessTokenTask extends AsyncTask<Void, GetAccessTokenResponse, GetAccessTokenResponse> {

        private WeakReference<DailymotionFragmentTab> fragmentWeakRef;
        private GetAccessTokenRequest request;
        protected ProgressDialog mProgressDialog;

        private GetAccessTokenTask(final DailymotionFragmentTab fragment, GetAccessTokenRequest request){
            this.fragmentWeakRef = new WeakReference<DailymotionFragmentTab>(fragment);
            this.request = request;
            this.mProgressDialog = new ProgressDialog(fragmentWeakRef.get().getActivity());
            mProgressDialog.setMessage(fragmentWeakRef.get().getActivity().getResources().getString(R.string.messages_progress));
            mProgressDialog.show();
        }

        @Override
        protected GetAccessTokenResponse doInBackground(Void... params) {
            DailymotionOauthService service = new DailymotionOauthService();
            return service.getAccessToken(request);
        }

        @Override
        protected void onPostExecute(GetAccessTokenResponse response){
            super.onPostExecute(response);
            if(fragmentWeakRef.get() != null && fragmentWeakRef.get().getActivity() != null){
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    String error = response.getError();
                    if (error != null && error.length() != 0) {
                        Toast.makeText(fragmentWeakRef.get().getActivity(), response.getErrorDescription(), Toast.LENGTH_LONG).show();
                    } else {
                        // The tokens are saved before the rebuild, so the new onCreateView no
                        // longer reads "none" and takes the search branch.
                        DailyMotionAuthenticationHandler dailyMotionAuthenticationHandler = new DailyMotionAuthenticationHandler(fragmentWeakRef.get().getActivity());
                        dailyMotionAuthenticationHandler.saveAccessTokenResponse(response);
                        ((MainActivity) fragmentWeakRef.get().getActivity()).refreshDailyMotionFragment(fragmentWeakRef.get());
                    }
                } else {
                    Toast.makeText(fragmentWeakRef.get().getActivity(), fragmentWeakRef.get().getActivity().getResources().getString(R.string.errors_internetconnectivity), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Started only from onCreateView when the stored access token has expired; it replaces the
     * tokens, or drops them if the server refuses the refresh token.
     */
    private static class GetAccessTokenByRefreshTask extends AsyncTask<Void, GetAccessTokenByRefreshResponse, GetAccessTokenByRefreshResponse> {

        private WeakReference<DailymotionFragmentTab> fragmentWeakRef;
        private GetAccessTokenByRefreshRequest request;
        protected ProgressDialog mProgressDialog;

        private GetAccessTokenByRefreshTask(final DailymotionFragmentTab fragment, GetAccessTokenByRefreshRequest request){
            this.fragmentWeakRef = new WeakReference<DailymotionFragmentTab>(fragment);
            this.request = request;
            this.mProgressDialog = new ProgressDialog(fragmentWeakRef.get().getActivity());
            mProgressDialog.setMessage(fragmentWeakRef.get().getActivity().getResources().getString(R.string.messages_progress));
            mProgressDialog.show();
        }

        @Override
        protected GetAccessTokenByRefreshResponse doInBackground(Void... params) {
            DailymotionOauthService service = new DailymotionOauthService();
            return service.getAccessTokenByRefresh(request);
        }

        @Override
        protected void onPostExecute(GetAccessTokenByRefreshResponse response){
            super.onPostExecute(response);
            if(fragmentWeakRef.get() != null && fragmentWeakRef.get().getActivity() != null){
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    String error = response.getError();
                    if (error != null && error.length() != 0) {
                        Toast.makeText(fragmentWeakRef.get().getActivity(), response.getErrorDescription(), Toast.LENGTH_LONG).show();
                        // The refused tokens are dropped, so the rebuilt view shows the login form.
                        new DailyMotionAuthenticationHandler(fragmentWeakRef.get().getActivity()).removeStoredAccessToken();
                        ((MainActivity) fragmentWeakRef.get().getActivity()).refreshDailyMotionFragment(fragmentWeakRef.get());
                    } else {
                        DailyMotionAuthenticationHandler dailyMotionAuthenticationHandler = new DailyMotionAuthenticationHandler(fragmentWeakRef.get().getActivity());
                        // After the new tokens are saved, the rebuilt view checks isTokenExpired
                        // again and, now that they are current, shows the search form.
                        dailyMotionAuthenticationHandler.saveRefreshTokenResponse(response);
                        ((MainActivity) fragmentWeakRef.get().getActivity()).refreshDailyMotionFragment(fragmentWeakRef.get());
                    }
                } else {
                    // With no response, nothing is removed and no rebuild is requested, so the
                    // blank layout stays until the fragment is created again.
                    Toast.makeText(fragmentWeakRef.get().getActivity(), fragmentWeakRef.get().getActivity().getResources().getString(R.string.errors_internetconnectivity), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens a playlist picker for the given track. The playlists come from the list cached in
     * GlobalApplication and are not fetched here.
     */
    public void addTrackToPlaylist(GenericTrack track) {
        addTrackToPlaylistDialog = new Dialog(getActivity());
        addTrackToPlaylistDialog.setContentView(R.layout.myplaylistsdialog);
        addTrackToPlaylistDialog.setTitle(getResources().getString(R.string.dialog_selectplaylist_title));

        ListView listViewPlaylists = (ListView) addTrackToPlaylistDialog.findViewById(R.id.listView_myplaylistsdialog_myplaylists);
        TextView textViewNoPlaylists = (TextView) addTrackToPlaylistDialog.findViewById(R.id.textView_playlistsdialog_noplaylists);

        List<Playlist> myPlaylists = ((GlobalApplication) getActivity().getApplication()).getPlaylists();
        // For a null or empty list, only the no-playlists message is shown and the list view gets
        // no adapter.
        if (myPlaylists == null || myPlaylists.size()==0) {
            textViewNoPlaylists.setVisibility(View.VISIBLE);
        }
        else {
            // The adapter gets this fragment, as its AddTrackInterface, and the track: the inputs
            // executeAddTrackToPlaylist needs besides the playlist.
            AddToMyPlaylistsArrayAdapter addToMyPlaylistsArrayAdapter = new AddToMyPlaylistsArrayAdapter(this, myPlaylists, track);
            listViewPlaylists.setAdapter(addToMyPlaylistsArrayAdapter);
            textViewNoPlaylists.setVisibility(View.GONE);
        }

        addTrackToPlaylistDialog.show();
    }

    @Override
    public void executeAddTrackToPlaylist(GenericTrack track, Playlist playlist) {
        AddTrackToPlaylistRequest request = new AddTrackToPlaylistRequest();
        request.setPlaylistId(playlist.getId());
        request.setTrack(track);
        GlobalApplication globalApplication = (GlobalApplication) getActivity().getApplication();
        User currentUser = globalApplication.getCurrentUser();
        request.setUsername(currentUser.getUsername());
        request.setPassword(currentUser.getPassword());
        new AddTrackToPlaylistTask(this, request).execute();
    }

    /**
     * Sends one track to one playlist. On success it closes the picker dialog; on failure the
     * dialog stays open.
     */
    private static class AddTrackToPlaylistTask extends AsyncTask<Void, AddTrackToPlaylistResponse, AddTrackToPlaylistResponse> {

        private WeakReference<DailymotionFragmentTab> fragmentWeakRef;
        private AddTrackToPlaylistRequest request;
        protected ProgressDialog mProgressDialog;

        /**
         * Like the other tasks, it needs an attached fragment when constructed, to build and show
         * the progress dialog.
         */
        private AddTrackToPlaylistTask(final DailymotionFragmentTab fragment, AddTrackToPlaylistRequest request){
            this.fragmentWeakRef= new WeakReference<DailymotionFragmentTab>(fragment);
            this.request = request;
            this.mProgressDialog = new ProgressDialog(fragmentWeakRef.get().getActivity());
            mProgressDialog.setMessage(fragmentWeakRef.get().getActivity().getResources().getString(R.string.messages_progress));
            mProgressDialog.show();

        }

        @Override
        protected AddTrackToPlaylistResponse doInBackground(Void... params) {
            // Nothing is sent for a fragment that was released or left before this started
            DailymotionFragmentTab fragment = fragmentWeakRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return null;
            }
            // PlaylistRESTService takes the activity as its context, which is why this task,
            // unlike the others, reads the weak reference in the background.
            PlaylistService service = new PlaylistRESTService(fragment.getActivity());
            return service.addTrackToPlaylist(request);
        }

        @Override
        protected void onPostExecute(AddTrackToPlaylistResponse response){
            super.onPostExecute(response);
            if(fragmentWeakRef.get() != null && fragmentWeakRef.get().getActivity() != null){
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    String error = response.getError();
                    // Shows the raw error rather than a description and leaves the picker open, so
                    // another playlist can be chosen.
                    if (error != null && error.length() != 0) {
                        Toast.makeText(fragmentWeakRef.get().getActivity(), response.getError(), Toast.LENGTH_LONG).show();
                    } else {
                        // Closes the picker opened by addTrackToPlaylist before the success toast.
                        fragmentWeakRef.get().addTrackToPlaylistDialog.dismiss();
                        Toast.makeText(fragmentWeakRef.get().getActivity(), fragmentWeakRef.get().getResources().getString(R.string.dailymotion_addvideotolist), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(fragmentWeakRef.get().getActivity(), fragmentWeakRef.get().getActivity().getResources().getString(R.string.errors_internetconnectivity), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Needs the search layout to be bound, since it uses tracksListView, searchText and both
     * search buttons; it is called only from the search branch of onCreateView and from
     * SearchTrackTask.
     */
    public void printSearchResults(ArrayList<DailymotionTrack> theTracks){
        // A new adapter for each call, so the list always reflects exactly the given tracks.
        DailymotionResultsArrayAdapter dailymotionResultsArrayAdapter = new DailymotionResultsArrayAdapter(this, getActivity(),theTracks);
        dailymotionResultsArrayAdapter.notifyDataSetChanged();
        tracksListView.setAdapter(dailymotionResultsArrayAdapter);
        // Switches to results mode: the field and search button are hidden until new search
        // restores them.
        searchText.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        newSearchButton.setVisibility(View.VISIBLE);
    }
}
