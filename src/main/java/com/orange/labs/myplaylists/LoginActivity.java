/*
 * Validates that both fields are non-blank, then checks the credentials against the user web
 * service on a background task. On success the returned user is stored in the shared application
 * object, the cached playlists are cleared and flagged for reload, and the tabbed main screen
 * starts. Otherwise the service error or a connectivity message is shown as a toast. Page views
 * also go to the analytics handler, and Tealium gets the resume and pause calls.
 */
package com.orange.labs.myplaylists;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.services.user.CheckUserRequest;
import com.orange.labs.myplaylists.services.user.CheckUserResponse;
import com.orange.labs.myplaylists.services.user.UserRESTService;
import com.orange.labs.myplaylists.services.user.UserService;
import com.orange.labs.myplaylists.utils.AppRater;
import com.orange.labs.myplaylists.utils.ComScoreHandler;
import com.orange.labs.myplaylists.utils.GlobalApplication;
import com.tealium.library.Tealium;

public class LoginActivity extends SherlockFragmentActivity implements View.OnClickListener {
	/**
	 * Passed to the analytics handler on both resume and pause, so each view is paired with a hide
	 * under the same name.
	 */
	private static String pageName = "Login";

	
	private EditText usernameEditText;
	private EditText passwordEditText;
	private Button connectButton;
	private Button newaccountButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		usernameEditText = (EditText) findViewById(R.id.editText_login_username);
		passwordEditText = (EditText) findViewById(R.id.editText_login_password);
		connectButton  = (Button) findViewById(R.id.button_login_login);
		newaccountButton = (Button) findViewById(R.id.button_login_newaccount);	
		connectButton.setOnClickListener(this);
		newaccountButton.setOnClickListener(this);
		AppRater.app_launched(this);		
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// The analytics call is skipped unless the handler reports it is active for this context.
		if(ComScoreHandler.isActive(getApplicationContext())){
			ComScoreHandler.view(pageName);
		}
		Tealium.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(ComScoreHandler.isActive(getApplicationContext())){
			ComScoreHandler.hidden(pageName);
		}
		Tealium.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_about:
			Intent aboutActivity = new Intent(this, AboutActivity.class);
			startActivity(aboutActivity);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onClick(View v) {
		// The username is checked first. If it is blank, the password is not checked, so at most
		// one message shows. Blankness uses trim, so "   " is rejected, but the untrimmed text is
		// what gets sent.
		if(v.getId() == R.id.button_login_login){
			boolean formValid = true;
			String errorMessage = "";
			String usernameText = usernameEditText.getText().toString();
			String passwordText = passwordEditText.getText().toString();
			if(usernameText.trim().length() == 0){
				formValid = false;
				errorMessage = getResources().getString(R.string.login_form_username_invalid);
			}else if(passwordText.trim().length() == 0){
				formValid = false;
				errorMessage = getResources().getString(R.string.login_form_password_invalid);
			}
			if(formValid){
				User user = new User();
				user.setUsername(usernameText);
				user.setPassword(passwordText);

				CheckUserRequest request = new CheckUserRequest(user);
				// The task's constructor shows a progress dialog before execute is called. The
				// service call then runs off the UI thread.
				new CheckUserTask(this, request).execute();
			}else{
				Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
			}			
		}else if(v.getId() == R.id.button_login_newaccount){
			Intent nextActivity = new Intent(this, RegisterActivity.class);
			startActivity(nextActivity);
		}
	}

	
	/**
	 * A static nested class, so it holds no implicit outer reference; the activity is passed in
	 * explicitly. It takes no input and publishes no progress. Its result is the service response,
	 * and null is treated as a connectivity failure.
	 */
	private static class CheckUserTask extends AsyncTask<Void, CheckUserResponse, CheckUserResponse>{
		private CheckUserRequest request;
		private LoginActivity loginActivity;
		protected ProgressDialog mProgressDialog;
		
		private CheckUserTask(LoginActivity loginActivity, CheckUserRequest request){
			this.request = request;
			this.loginActivity = loginActivity;
			// The dialog is built and shown in the constructor, so the task must be created on the
			// UI thread. Because the dialog cannot be cancelled, it blocks the form until
			// onPostExecute dismisses it.
			mProgressDialog = new ProgressDialog(loginActivity);
			mProgressDialog.setMessage(loginActivity.getResources().getString(R.string.messages_progress));
			mProgressDialog.setCancelable(false);			
			mProgressDialog.show();
		}
		
		@Override
		protected CheckUserResponse doInBackground(Void... params) {
			// A new service instance is created for each login attempt.
			UserService userService = new UserRESTService();
			return userService.checkUser(request);
		}
		
		@Override
		protected void onPostExecute(CheckUserResponse response){
			super.onPostExecute(response);
			// An activity destroyed meanwhile (rotated, for example) has lost its dialog's window,
			// so neither the dialog nor the result is touched.
			if(this.loginActivity != null && !this.loginActivity.isDestroyed()){
				if (mProgressDialog!=null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// A null response shows the connectivity message. A non-null response with
				// isLoginOk false shows the error text carried in the response.
				if(response != null){
					if(response.isLoginOk()){
						((GlobalApplication)loginActivity.getApplication()).setCurrentUser(response.getUser());
						//On supprime  l'ancienne liste de playlist.
						((GlobalApplication)loginActivity.getApplication()).setPlaylists(null);
						//On force le rechargement la playlist au premier affichage
						((GlobalApplication)loginActivity.getApplication()).setPlaylistsNeedRefresh(true);
						// This screen is not finished. When MainActivity later finishes through
						// its logout dialog, the user lands back on this form.
						Intent nextActivity = new Intent(this.loginActivity, MainActivity.class);
						loginActivity.startActivity(nextActivity);
					}else{
						Toast.makeText(this.loginActivity, response.getError(), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(this.loginActivity, loginActivity.getResources().getString(R.string.errors_internetconnectivity), Toast.LENGTH_LONG).show();
				}	
			}			
		}		
	}
}
