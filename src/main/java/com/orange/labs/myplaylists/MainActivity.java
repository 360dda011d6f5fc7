/*
 * Hosts three action bar tabs: the user's playlists, Dailymotion and Deezer. Each tab is bound to
 * a listener holding one fragment instance. It also sets up the shared image loader, which
 * fragments reach through getImageLoader. The two refresh methods let a tab's fragment rebuild
 * itself by swapping a fresh instance into the shared container. Back asks for confirmation and
 * then finishes the activity, which returns to the login screen.
 */
package com.orange.labs.myplaylists;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orange.labs.myplaylists.fragments.DailymotionFragmentTab;
import com.orange.labs.myplaylists.fragments.DeezerFragmentTab;
import com.orange.labs.myplaylists.fragments.PlaylistFragmentTab;

import java.util.ArrayList;

public class MainActivity extends SherlockFragmentActivity {
	private ImageLoader imageLoader;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ArrayList<String> tabTitles = new ArrayList<String>();
		tabTitles.add(getResources().getString(R.string.tabs_myplaylists));
		tabTitles.add(getResources().getString(R.string.tabs_dailymotion));
		tabTitles.add(getResources().getString(R.string.tabs_deezer));

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		ActionBar.Tab playlistsTab = getSupportActionBar().newTab();	
		// Tag and text are both the localized title. Indexes 0 to 2 follow the order in which the
		// titles were added above.
		playlistsTab.setTag(tabTitles.get(0));
		playlistsTab.setText(tabTitles.get(0));  
		// The fragment is created once here and kept by the listener for the life of the tab.
		playlistsTab.setTabListener(new DeezlyTabListener(new PlaylistFragmentTab()));
		getSupportActionBar().addTab(playlistsTab);	
		
		ActionBar.Tab dailymotionTab = getSupportActionBar().newTab();	
		dailymotionTab.setTag(tabTitles.get(1));
		dailymotionTab.setText(tabTitles.get(1));  
		dailymotionTab.setTabListener(new DeezlyTabListener(new DailymotionFragmentTab()));
		getSupportActionBar().addTab(dailymotionTab);
		
		ActionBar.Tab deezerTab = getSupportActionBar().newTab();	
		deezerTab.setTag(tabTitles.get(2));
		deezerTab.setText(tabTitles.get(2));  
		deezerTab.setTabListener(new DeezlyTabListener(new DeezerFragmentTab()));
		getSupportActionBar().addTab(deezerTab);

		/* config Universal Image Loader */
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true).build();
		// Images are cached in memory and on disk by default for every display call that does not
		// pass its own options.
		ImageLoaderConfiguration imageLoaderconfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions).build();
		// ImageLoader is a process-wide singleton. init configures that shared instance, and the
		// field only keeps a reference to it for the fragments.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(imageLoaderconfig);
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


	/**
	 * Puts a new DailymotionFragmentTab into fragment_container and removes the given fragment in
	 * the same transaction. commit only schedules the change, so the swap happens after the caller
	 * returns.
	 */
	public void refreshDailyMotionFragment(Fragment currentFragment){		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, new DailymotionFragmentTab());
		fragmentTransaction.remove(currentFragment);
		fragmentTransaction.commit();
	}	

	/**
	 * Same swap as the Dailymotion refresh, using a new DeezerFragmentTab.
	 */
	public void refreshDeezerFragment(Fragment currentFragment){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, new DeezerFragmentTab());
		fragmentTransaction.remove(currentFragment);
		fragmentTransaction.commit();
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	@Override
	public void onBackPressed() {
		// The negative button has no listener, so it only dismisses the dialog. Only the positive
		// button finishes the activity.
		new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(getResources().getString(R.string.logoutdialog_title))
        .setMessage(getResources().getString(R.string.logoutdialog_text))
        .setPositiveButton(getResources().getString(R.string.logoutdialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }

        })
        .setNegativeButton(getResources().getString(R.string.logoutdialog_no), null)
        .show();
	}	

	/**
	 * Shows its one fragment in fragment_container while its tab is selected.
	 */
	private static class DeezlyTabListener implements ActionBar.TabListener {
		private Fragment fragment;

		private DeezlyTabListener(Fragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			ft.replace(R.id.fragment_container, fragment);
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			ft.remove(fragment);
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
