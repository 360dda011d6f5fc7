/*
 * Shows the terms text in a web view and picks the title and the bundled HTML page from the "lang"
 * extra. Only "fr" and "uk" are handled; any other string leaves the default title and an empty
 * view.
 */
package com.orange.labs.myplaylists;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class CGUActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cgu);		
		
		String lang = getIntent().getStringExtra("lang");
		WebView webview = (WebView) findViewById(R.id.webView_cgu);
		if(lang.equals("fr")){
			setTitle(getResources().getString(R.string.titles_cgu_fr));
			webview.loadUrl("file:///android_asset/cgu-fr.htm");
		}
		else if(lang.equals("uk")){
			setTitle(getResources().getString(R.string.titles_cgu_uk));
			webview.loadUrl("file:///android_asset/cgu-uk.htm");
		}
		
	}

}
