/*
 * Shows a bundled HTML page in a web view and offers an options menu that leads to other screens:
 * an external browser page, the terms screen in French or English, and the usage-data opt-in
 * screen. The terms screen is a single activity that is told which language to show through a
 * "lang" string extra.
 */
package com.orange.labs.myplaylists;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class AboutActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		WebView webview = (WebView) findViewById(R.id.webView_lm);
		webview.loadUrl("file:///android_asset/ml.htm");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.about_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item returns true to mark the selection as consumed. Ids that match no case
		// fall through to the superclass, so other menu handling still runs.
		int id = item.getItemId();
		switch (id) {
		case R.id.action_moreapps:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.moreapps.example/index.html"));
			startActivity(browserIntent);
			return true;	
		case R.id.action_cgu_fr:
			Intent cguActivityFR = new Intent(this, CGUActivity.class);
			// The values "fr" and "uk" must match exactly what CGUActivity compares against, or
			// that screen shows no page.
			cguActivityFR.putExtra("lang", "fr");
			startActivity(cguActivityFR);
			return true;
		case R.id.action_cgu_uk:
			Intent cguActivityUK = new Intent(this, CGUActivity.class);
			cguActivityUK.putExtra("lang", "uk");
			startActivity(cguActivityUK);
			return true;
		case R.id.action_improvement:
			Intent improvementActivity = new Intent(this, ImprovementProgramActivity.class);
			startActivity(improvementActivity);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
