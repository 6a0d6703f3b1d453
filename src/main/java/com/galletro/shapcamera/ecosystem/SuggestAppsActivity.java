/*
 * Shows suggested apps in a grid, using the same request, response handling and cache file as
 * MoreAppsActivity, so the two screens share one cached list and its favourite flags. On resume a
 * cached list is shown if the file exists; otherwise Reconnect fetches and caches the raw server
 * list. A refresh request then goes out, and its RefreshListener drops installed packages, sets
 * each entry's favourite flag and rewrites the cache. Unlike MoreAppsActivity, it keeps no adapter
 * field and has no favourite toggle.
 */
package com.galletro.shapcamera.ecosystem;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galletro.blurcamera.R;

import java.io.File;

import unnamed.AppConstants2;
import unnamed.AppData;
import unnamed.AppException;
import unnamed.AppInitializer;
import unnamed.AppList;
import unnamed.HttpRequestTask;
import unnamed.JsonStore;
import unnamed.NetworkUtils;
import unnamed.ResponseListener;
import unnamed.SuggestAppsAdapter;

public class SuggestAppsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestapps);
		  AppInitializer.initialize(getApplication(), AppConstants2.hashKey);
		  ((ImageView)findViewById(R.id.suggestapps_back)).setColorFilter(
                  Color.WHITE, PorterDuff.Mode.SRC_ATOP);
	}
	
	

	
	 /**
	  * Filters and merges the same way as in MoreAppsActivity. Installed packages are skipped.
	  * With no cache, only recommendThis entries are kept, as favourites. With a cache, every
	  * remaining entry is kept, carrying its saved enabled flag or, if it is new, recommendThis.
	  */
	 public class RefreshListener implements ResponseListener<String>{

			@Override
			public void onResponse(String response) {
				if( response != null){
					Responses responses = null;
					try {
						responses = new Gson().fromJson(response, Responses.class);
						// An empty body returns without a log line or any change on screen.
						if(responses == null || responses.responses == null){
							return;
						}
						
						Responses updatedresponses = new Responses();
						
						for (Responses.Resp temp : responses.responses) {
							
							if(isPackageInstalled(temp.tag)== true){
								//Do nothing
							}
							else{
								
								/* Handling local favourites */
								
								JsonStore<AppList> jsonStore = new JsonStore<AppList>();
								AppList locallyFav = null;
								
								// The shared cache is read once per non-installed entry; it is
								// only written after the loop, so all reads agree.
								try {
									
									/*Loading local favourites */
									
									locallyFav = jsonStore.load(getApplicationContext().getCacheDir()+"/suggested-cached.txt", AppList.class);
									
									// On a first run a non-recommended entry is dropped here and
									// so is never cached.
									if(locallyFav == null){
										
										// Caching the file for the first time
										if(temp.recommendThis == true){
											temp.localfav = true;
											updatedresponses.responses.add(temp);
										}
									}
									else
									{
										AppData list=locallyFav.find(temp.tag);
										if(list != null){
											/* The entry is in the local favourite data */
											
											if(list.isEnabled() == true){
												temp.localfav = true;
											}
											else
											{
												temp.localfav = false;
											}
										}
										else{
											/* The entry is being added for the first time  */
											if(temp.recommendThis==true){
												temp.localfav = true;
											}
											else{
												temp.localfav = false;
											}
										}
										
										updatedresponses.responses.add(temp);
									}
										
									
								} catch (AppException e) {
									// A failed read drops only the current entry.
									e.printStackTrace();
									
								}
							}
							
							
							
						}
						
						
						
						AppList apps = new AppList().processResponses(updatedresponses);
						
						
						// A null result shows the error cloud and leaves the cached file as it
						// was.
						if(apps == null){
							/*
							 * All the apps present in the list are actually Installed, so no apps to be exibited
							 * */
							 showError();
						}
						else{
							// Writes the same file MoreAppsActivity reads, so a refresh here
							// changes what that list shows on its next resume, and the reverse.
							new JsonStore<AppList>().save(apps, getApplicationContext().getCacheDir()+"/suggested-cached.txt");
							Log.i("Response Caching","MoreAppsActivity: Response is saved in cache");
							showSuggestions(apps);
						}
							
							
					} catch (AppException e) {
						// Processing or save failures and malformed bodies are only logged; the
						// grid keeps its current state.
						Log.e("exception",e.getMessage());
					} catch (JsonSyntaxException e) {
						Log.e("exception", "Malformed response", e);
					}
					
				}
				
			}
	    	
	    }

	    /**
	     * Shows the cached list at once when the file exists and otherwise starts Reconnect;
	     * either way the refresh request follows, so a first run sends two requests to the same
	     * address.
	     */
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	
	    	File file = new File(getApplicationContext().getCacheDir()+"/suggested-cached.txt");
	    	if(file.exists() == true){
	    		try {
					AppList list = new JsonStore<AppList>().load(getApplicationContext().getCacheDir()+"/suggested-cached.txt", AppList.class);
					showSuggestions(list);
				} catch (AppException e) {
					// A load failure is only printed; the refresh can still fill the grid.
					e.printStackTrace();
				}
	    		
	    	}
	    	else{
	    		Log.i("MoreAppsActivity", "No cached Referral file found, contactinng network for update");
	    		 Reconnect(null);
	    	}
	    	
	    	 String url = NetworkUtils.appendQueryParam("http://suggestions.example/getSuggestedApps" , "package", getApplicationContext().getPackageName());
	    	 new HttpRequestTask(null, "get", new RefreshListener(), null).execute(url);
	    	
	    	
	    
	    }
		
		/**
		 * Reuses the spinner and error-cloud ids that MoreAppsActivity uses, hides both, and gives
		 * the grid a new adapter on each call; only the grid holds that adapter.
		 */
		private void showSuggestions(AppList apps){
	        ((ProgressBar)findViewById(R.id.spinner_moreapps)).setVisibility(View.GONE);
	        ((ImageView)findViewById(R.id.moreapps_error_cloud)).setVisibility(View.GONE);
	        
	        GridView grid = (GridView)findViewById(R.id.suggestapps_gridview);
	        SuggestAppsAdapter adapter = new SuggestAppsAdapter(getApplicationContext(), apps, this);
	        grid.setAdapter(adapter);
		}
		
		/**
		 * Stops the spinner and shows the error cloud; the grid keeps any adapter it already has.
		 */
		private void showError(){
			((ProgressBar)findViewById(R.id.spinner_moreapps)).setVisibility(View.GONE);
	        ((ImageView)findViewById(R.id.moreapps_error_cloud)).setVisibility(View.VISIBLE);
		}
		
		 /**
		  * Caches and shows the raw server list with no filtering. A null response or malformed
		  * JSON shows the error cloud.
		  */
		 public class ReconnectListener implements ResponseListener<String>{
				@Override
				public void onResponse(String responseCode) {
					
					if( responseCode != null){
						try {
							
							AppList lApps = new Gson().fromJson(responseCode, AppList.class);
							if(lApps == null || lApps.getApps() == null){
								showError();
								return;
							}

							new JsonStore<AppList>().save(lApps, getApplicationContext().getCacheDir()+"/suggested-cached.txt");
							showSuggestions(lApps);
								
						} catch (AppException e) {
							// A save failure shows a toast and leaves the grid unchanged.
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "error while Parsing data", Toast.LENGTH_SHORT).show();
						}catch (JsonSyntaxException e){
							showError();
						}catch (IllegalStateException e){
							showError();
						}
					}
					else{
						showError();
					}
					
				}
			}
		
		/**
		 * Shows the spinner, hides the error cloud and fetches the list with ReconnectListener;
		 * the View is never read, which lets onResume pass null.
		 */
		public void Reconnect(View v){
			 ((ProgressBar)findViewById(R.id.spinner_moreapps)).setVisibility(View.VISIBLE);
			 ((ImageView)findViewById(R.id.moreapps_error_cloud)).setVisibility(View.GONE);
			 String url = NetworkUtils.appendQueryParam("http://suggestions.example/getSuggestedApps" , "package", getApplicationContext().getPackageName());
		     new HttpRequestTask(null, "get", new ReconnectListener(), null).execute(url);
			 
		}

		/**
		 * Launches the package named by the view's String tag if it is installed, and otherwise
		 * opens its Play Store page.
		 */
		public void install(View v){
			if(isPackageInstalled((String) v.getTag())==true){
				Intent launchIntent = getPackageManager().getLaunchIntentForPackage((String) v.getTag());
				startActivity(launchIntent);
			}
			else{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+(String) v.getTag())));
			}
		   	
		}
		
		
	    
		/**
		 * True when the package manager knows the package; a NameNotFoundException is the only
		 * not-installed signal.
		 */
		public boolean isPackageInstalled(String packagename) {
		    PackageManager pm = getApplicationContext().getPackageManager();
		    try {
		        pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
		        return true;
		    } catch (PackageManager.NameNotFoundException e) {
		        return false;
		    }
		}
	    
	
}
