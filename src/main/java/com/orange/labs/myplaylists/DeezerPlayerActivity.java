/*
 * Plays one Deezer track passed as the serializable "track" extra. On creation it restores a saved
 * Deezer session. If there is none, it starts authorization and returns. On success the handler
 * saves the session and restarts this activity with the same intent, so the restore branch then
 * runs. With a session, a player is created and bound to the player view, and the track is
 * initialized and played. onDestroy stops and releases the player. Page views go to the analytics
 * handler when it is active.
 */
package com.orange.labs.myplaylists;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.connect.event.DialogError;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.OAuthException;
import com.deezer.sdk.player.DefaultPlayerFactory;
import com.deezer.sdk.player.Player;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.deezer.sdk.sample.ui.PlayerView;
import com.orange.labs.myplaylists.utils.ComScoreHandler;
import com.orange.labs.myplaylists.utils.deezer.models.DeezerTrack;

public class DeezerPlayerActivity extends SherlockActivity {

	static public final String APP_ID = "YOUR_DEEZER_APP_ID";
	/**
	 * Permission names requested in the authorization dialog.
	 */
	protected static final String[] PERMISSIONS = new String[]{
		"basic_access",   
		"offline_access"
	};
	private static String pageName = "DeezerPlayer";
	
	private Player player;
	private PlayerView playerView;
	private final DeezerConnect deezerConnect = new DeezerConnect(APP_ID);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deezer_player);			

		final SessionStore sessionStore = new SessionStore();

		// The authorization path never creates the player or looks up the view, so player stays
		// null. doDestroyPlayer checks for that case.
		if(!sessionStore.restore(deezerConnect, this)){			
			deezerConnect.authorize(this, PERMISSIONS, new MyDialogHandler());
			return;
		}else{
			playerView = (PlayerView) findViewById(R.id.playerView);
			doCreatePlayer();
			//on récupère le lien
			DeezerTrack track = (DeezerTrack)getIntent().getSerializableExtra("track");
			if(player != null) {
				playTrack(track);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		if(ComScoreHandler.isActive(getApplicationContext())){
			ComScoreHandler.view(pageName);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(ComScoreHandler.isActive(getApplicationContext())){
			ComScoreHandler.hidden(pageName);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private class MyDialogHandler implements DialogListener{
		@Override
		public void onComplete(Bundle values) {
			final SessionStore sessionStore = new SessionStore();
			// The session is saved before finishing so that the restarted activity's restore
			// succeeds. getIntent() carries the same track extra into the new instance.
			sessionStore.save(deezerConnect, DeezerPlayerActivity.this);
			DeezerPlayerActivity.this.finish();
			startActivity(getIntent());
		}		
		@Override
		public void onOAuthException(OAuthException e) {}	
		@Override
		public void onCancel() {}		
		@Override
		public void onDeezerError(DeezerError e) {}		
		@Override
		public void onError(DialogError e) {}	
	};


	protected void doCreatePlayer() {
		// Each of the three SDK failures is reported through handleError, which shows a toast and
		// logs the exception. The player field is then left unassigned, and no track is played.
		try {
			player = new DefaultPlayerFactory(getApplication(), deezerConnect, new WifiAndMobileNetworkStateChecker()).createPlayer();
			playerView.setPlayer(player);	
		} catch (OAuthException e) {
			handleError(e);
		} catch (TooManyPlayersExceptions e) {
			handleError(e);
		} catch (DeezerError e) {
			handleError(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		doDestroyPlayer();
		super.onDestroy();
	}
	
	protected void doDestroyPlayer() {
		// The player is stopped only if it is not already stopped. It is released whenever a
		// player exists.
		if(player != null && player.getPlayerState() != PlayerState.STOPPED)  {
			player.stop();
		}
		if(player != null) {
			player.release();
		}
	}

	protected void handleError(Exception e) {
		// Simpy alert the error to the user
		Toast.makeText(this, getResources().getString(R.string.download_error), Toast.LENGTH_LONG).show();	
		Log.e("Deezer Services", "Exception during a query to Deezer services. ", e);
	}
	
	private void playTrack(DeezerTrack track) {		
		playerView.setVisibility(View.VISIBLE);

		if(player.getPlayerState() != PlayerState.STARTED) {
			player.stop();
		}

		// The full stream is used when it is non-null and non-empty; otherwise the preview is
		// initialized. For example, an empty stream string falls back to the preview.
		if(track.getTrackStream() != null && track.getTrackStream().length() != 0){
			Log.d("Deezer Player", "Init track "+track.getTrackId()+" "+track.getTrackStream());

			player.init(track.getTrackId(), track.getTrackStream());
		}else{
			player.init(track.getTrackId(),track.getTrackPreview());
		}
		playerView.setTrackName(track.getTrackTitle());
		// A null artist name and an empty one are both passed to the view as null.
		if(track.getArtistName() != null && track.getArtistName().length() != 0){
			playerView.setArtistName(track.getArtistName());
		}else{
			playerView.setArtistName(null);
		}
		// Asks the player for progress updates every 1000 ms before playback starts.
		player.setPlayerProgressInterval(1000);
		player.play();
	}	
}
