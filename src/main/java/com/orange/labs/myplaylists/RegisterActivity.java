/*
 * Collects a username, password, password confirmation and email, checks them locally, and sends a
 * create-user request to a user service in a background task when they pass. Validation stops at
 * the first failing rule and shows its message in a toast. CreateUserTask covers the screen with
 * a non-cancelable progress dialog. When the server confirms, it shows a confirmation and finishes
 * the activity, returning to whichever activity launched it. Server errors and null responses are
 * shown as toasts, and analytics view and hidden events are reported on resume and pause under the
 * page name "Login".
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
import com.orange.labs.myplaylists.services.user.CreateUserRequest;
import com.orange.labs.myplaylists.services.user.CreateUserResponse;
import com.orange.labs.myplaylists.services.user.UserRESTService;
import com.orange.labs.myplaylists.services.user.UserService;
import com.orange.labs.myplaylists.utils.ComScoreHandler;
import com.tealium.library.Tealium;

/**
 * Activity to create a user account.
 */
public class RegisterActivity extends SherlockFragmentActivity implements View.OnClickListener {
	// Utils
	private static String pageName = "Login";
	
	// Layout
	private EditText usernameEditText;
	private EditText passwordEditText;
	private Button newaccountButton;

	private EditText confirmPasswordEditText;
	private EditText emailEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the current layout
		setContentView(R.layout.activity_newaccount);

		// Init components
		usernameEditText = (EditText) findViewById(R.id.editText_register_username);
		passwordEditText = (EditText) findViewById(R.id.editText_register_password);
		newaccountButton = (Button) findViewById(R.id.button_register_newaccount);
		
		confirmPasswordEditText = (EditText) findViewById(R.id.editText_register_confirm__password);
		emailEditText = (EditText) findViewById(R.id.editText_register_email);
		
		// Set listeners
		newaccountButton.setOnClickListener(this);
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
		
		// Tealium
		Tealium.onResume(this);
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
		
		// Tealium
		Tealium.onPause();
	}

	/**
	 * Event on button click.
	 */
	@Override
	public void onClick(View v) {
		// This activity is registered as the click listener only for the register button, and only
		// that id is handled.
		if (v.getId() == R.id.button_register_newaccount) {
			// Check if form is valid
			boolean formValid = true;
			// errorMessage is read only when formValid is false, and every failing branch sets
			// both values.
			String errorMessage = "";
			
			String usernameText = usernameEditText.getText().toString();
			String passwordText = passwordEditText.getText().toString();
			String confirmPasswordText = confirmPasswordEditText.getText().toString();
			String emailText = emailEditText.getText().toString();
			
			// Lengths are measured after trim, so a whitespace-only field counts as empty. For
			// example, "  bob  " trims to 3 characters and fails the next check as too short.
			if (usernameText.trim().length() == 0) {
				formValid = false;
				errorMessage = getResources().getString(R.string.register_form_username_invalid);
			}
			else if (usernameText.trim().length() < 5 || usernameText.trim().length() > 20) {
				formValid = false;
				errorMessage = getResources().getString(R.string.register_form_username_tooshortlong);
			}
			else if (passwordText.trim().length() == 0) {
				formValid = false;
				errorMessage = getResources().getString(R.string.register_form_password_invalid);
			}
			else if (passwordText.trim().length() < 5 || passwordText.trim().length() > 20) {
				formValid = false;
				errorMessage = getResources().getString(R.string.register_form_password_tooshortlong);
			}
			else if (!passwordText.equals(confirmPasswordText)) {
				formValid = false;
				errorMessage = getResources().getString(R.string.register_form_password_notcorresponding);
			}
			else if (emailText.trim().length() == 0) {
				formValid = false;
				errorMessage = getResources().getString(R.string.register_form_email_invalid);
			}
			// If form is valid
			if (formValid) {
				// Create user based on fields
				User user = new User();
				// The untrimmed text is stored, so "alice " passes the trimmed length check and is
				// sent with its trailing space.
				user.setUsername(usernameText);
				user.setPassword(passwordText);
				user.setEmail(emailText);
				
				// Create user request
				CreateUserRequest request = new CreateUserRequest(user);
				
				// Create task to create the user
				new CreateUserTask(this, request).execute();
			}
			// Otherwise, display message
			else {
				Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Asynchronous task for creating a user
	 */
	private static class CreateUserTask extends AsyncTask<Void, CreateUserResponse, CreateUserResponse> {
		private CreateUserRequest request;
		private RegisterActivity registerActivity;
		protected ProgressDialog mProgressDialog;
		
		/**
		 * The dialog is made non-cancelable so the user cannot dismiss it while the request is in
		 * flight; only onPostExecute dismisses it.
		 */
		private CreateUserTask(RegisterActivity registerActivity, CreateUserRequest request) {
			this.request = request;
			this.registerActivity = registerActivity;
			
			this.mProgressDialog = new ProgressDialog(registerActivity);
	        this.mProgressDialog.setMessage(registerActivity.getResources().getString(R.string.messages_progress));
	        this.mProgressDialog.setCancelable(false);
			this.mProgressDialog.show();
		}
		
		/**
		 * Runs on a worker thread; a null result is reported in onPostExecute as a connectivity
		 * error.
		 */
		@Override
		protected CreateUserResponse doInBackground(Void... params) {
			// Get user service
			UserService userService = new UserRESTService();

			// Create user
			CreateUserResponse response = userService.createUser(request);

			return response;
		}

		@Override
        protected void onPostExecute(CreateUserResponse response) {
            super.onPostExecute(response);
            
            // If activity specified was not null and not destroyed meanwhile (rotated, for
            // example), since a destroyed one has lost its dialog's window
            if (registerActivity != null && !registerActivity.isDestroyed()) {
	            // Dismiss progress dialog
	            if (mProgressDialog != null){
	            	if (mProgressDialog.isShowing()){
	            		mProgressDialog.dismiss();
	            	}
	            }
	            
	            // If response is not null
	            if (response != null) {
	            	// If user has been created
	            	boolean userCreated = response.isUserCreated();
	            	// On success the activity finishes, so the form is not shown again after the
	            	// toast.
	            	if (userCreated) {
		            	// Display confirmation message
	            		Toast.makeText(registerActivity, registerActivity.getResources().getString(R.string.register_user_created), Toast.LENGTH_LONG).show();
		            	
	            		// And go back to login screen
		            	registerActivity.finish();
	            	}
	            	else {
	            		// The server's error text is shown as it stands, and the form stays open
	            		// for another attempt.
	            		String error = response.getError();
	            		// Display error message
	            		Toast.makeText(registerActivity, error, Toast.LENGTH_LONG).show();
	            	}
	            }
	            // Otherwise, display error message
	            else {
	            	// A null response reaches this branch and shows the generic connectivity
	            	// message.
	            	Toast.makeText(registerActivity, registerActivity.getResources().getString(R.string.errors_internetconnectivity) , Toast.LENGTH_LONG).show();
	            }			
            }
        }
	}
}
