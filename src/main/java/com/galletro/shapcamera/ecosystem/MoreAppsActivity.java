/*
 * Shows a list of suggested apps for this app's package, kept in a JSON cache file in the cache
 * directory that SuggestAppsActivity reads and writes too. On resume a cached list is shown at
 * once if the file exists; otherwise Reconnect fetches and caches the raw server list. In both
 * cases a second request is then sent, and its RefreshListener drops installed packages, merges
 * each entry's favourite flag from the cache, rewrites the cache and redraws. install and
 * toggleFavourite take the package name from the clicked view's tag.
 */
package com.galletro.shapcamera.ecosystem;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galletro.blurcamera.R;

import java.io.File;

import unnamed.AppConstants;
import unnamed.AppConstants2;
import unnamed.AppData;
import unnamed.AppException;
import unnamed.AppInitializer;
import unnamed.AppList;
import unnamed.HttpRequestTask;
import unnamed.JsonStore;
import unnamed.MoreAppsAdapter;
import unnamed.NetworkUtils;
import unnamed.ResponseListener;

public class MoreAppsActivity extends Activity {
	 /**
	  * Assigned only by showSuggestions; toggleFavourite needs it set, which holds once a list has
	  * been shown.
	  */
	 MoreAppsAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreapps);
		  AppInitializer.initialize(getApplication(), AppConstants2.hashKey);
		// The list's rows are sized from the display width, as the screens beside it store it.
		AppConstants.SAVE_COUNT = getResources().getDisplayMetrics().widthPixels;
		// The height goes to LAUNCH_COUNT the same way; both are raw pixels read once when the
		// activity is created.
		AppConstants.LAUNCH_COUNT = getResources().getDisplayMetrics().heightPixels;
		
	}
	
	
    /**
     * Handles the refresh request sent from onResume: it parses the body as Responses, keeps only
     * packages that are not installed, gives each kept entry a localfav flag, turns the result
     * into an AppList, then caches and shows it. A null body does nothing, and an empty or
     * unparsable one is only logged, so whatever onResume already showed stays on screen.
     */
    public class RefreshListener implements ResponseListener<String>{

		@Override
		public void onResponse(String response) {
			if( response != null){
				Responses responses = null;
				try {
					responses = new Gson().fromJson(response, Responses.class);
					if(responses == null || responses.responses == null){
						Log.e("exception","MoreAppsActivity: empty suggestions response");
						return;
					}
					
					Responses updatedresponses = new Responses();
					
					// Entries keep server order; an installed package is skipped outright and so
					// never reaches the cache.
					for (Responses.Resp temp : responses.responses) {
						
						Log.i("response rent",temp.tag);
						
						if(isPackageInstalled(temp.tag)== true){
							//Do nothing
						}
						else{
							
							/* Handling local favourites */
							
							JsonStore<AppList> jsonStore = new JsonStore<AppList>();
							AppList locallyFav = null;
							
							// The cache is re-read for each non-installed entry; every read sees
							// the same file, since it is only rewritten after the loop.
							try {
								
								/*Loading local favourites */
								
								locallyFav = jsonStore.load(getApplicationContext().getCacheDir()+"/suggested-cached.txt", AppList.class);
								
								// With no cached list yet, only entries flagged recommendThis are
								// kept, each marked as a favourite, and the rest are dropped.
								// Example: the server sends A (recommended) and B (not), neither
								// installed, and the result holds only A with localfav true.
								if(locallyFav == null){
									
									// Caching the file for the first time
									if(temp.recommendThis == true){
										temp.localfav = true;
										updatedresponses.responses.add(temp);
									}
								}
								else
								{
									// With a cache present every non-installed entry is kept; a
									// cached entry keeps its saved enabled state, and a new one
									// starts as a favourite exactly when recommendThis is set.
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
								// A failed cache read drops just this entry; the loop goes on with
								// the next one.
								e.printStackTrace();
								
							}
						}
						
						
						
					}
					
					
					
					// A null result shows the error cloud instead of writing the cache, so the
					// previous cached list stays on disk.
					AppList apps = new AppList().processResponses(updatedresponses);
					
					
					if(apps == null){
						/*
						 * All the apps present in the list are actually Installed, so no apps to be exibited
						 * */
						 showError();
					}
					else{
						// Overwrites the whole cache with the filtered list, which toggleFavourite
						// and the next onResume then read.
						new JsonStore<AppList>().save(apps, getApplicationContext().getCacheDir()+"/suggested-cached.txt");
						Log.i("Response Caching","MoreAppsActivity: Response is saved in cache");
						showSuggestions(apps);
					}
						
						
				} catch (AppException e) {
					// An AppException from processing or saving is only logged; the screen keeps
					// its current state.
					Log.e("exception",e.getMessage());
				} catch (JsonSyntaxException | IllegalStateException e) {
					Log.e("exception","MoreAppsActivity: malformed suggestions response", e);
				}
				
			}
			
		}
    	
    }

    /**
     * Runs on every return to the screen, so a cached list appears at once and is replaced when
     * the refresh answers. On a first run with no cache, both Reconnect and the refresh request go
     * out, and whichever answers last decides what is cached and shown.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	File file = new File(getApplicationContext().getCacheDir()+"/suggested-cached.txt");
    	if(file.exists() == true){
    		try {
				// A failed load is only printed; the refresh below still runs and may fill the
				// list.
				AppList list = new JsonStore<AppList>().load(getApplicationContext().getCacheDir()+"/suggested-cached.txt", AppList.class);
				showSuggestions(list);
			} catch (AppException e) {
				e.printStackTrace();
			}
    		
    	}
    	else{
    		Log.i("MoreAppsActivity", "No cached Referral file found, contactinng network for update");
    		 Reconnect(null);
    	}
    	
    	 // Sent whether or not a cache was found; the query carries this app's package name under
    	 // the key package.
    	 String url = NetworkUtils.appendQueryParam("http://suggestions.example/getSuggestedApps" , "package", getApplicationContext().getPackageName());
    	 new HttpRequestTask(null, "get", new RefreshListener(), null).execute(url);
    	
    	
    
    }
	
	/**
	 * Hides the spinner and the error cloud and gives the list a new adapter over apps, keeping it
	 * in the adapter field for toggleFavourite.
	 */
	private void showSuggestions(AppList apps){
        ((ProgressBar)findViewById(R.id.spinner_moreapps)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.moreapps_error_cloud)).setVisibility(View.GONE);
        
        ListView listView = (ListView)findViewById(R.id.listview_moreapps);
        adapter = new MoreAppsAdapter(getApplicationContext(), apps, this);
        listView.setAdapter(adapter);
	}
	
	/**
	 * Stops the spinner and shows the error cloud; the list view's adapter is left as it was.
	 */
	private void showError(){
		((ProgressBar)findViewById(R.id.spinner_moreapps)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.moreapps_error_cloud)).setVisibility(View.VISIBLE);
	}
	
	 /**
	  * Caches and shows the server list as received, without the installed-package filter or the
	  * favourite handling of RefreshListener. A null response or malformed JSON shows the error
	  * cloud.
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
						Log.i("Response Caching","MoreAppsActivity: Response is saved in cache");
						showSuggestions(lApps);
							
					} catch (AppException e) {
						// A save failure shows a toast instead of the error cloud, and the list is
						// not updated.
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
	 * Shows the spinner, hides the error cloud and requests the suggestions with
	 * ReconnectListener. The View argument is never read, so onResume can pass null.
	 */
	public void Reconnect(View v){
		 ((ProgressBar)findViewById(R.id.spinner_moreapps)).setVisibility(View.VISIBLE);
		 ((ImageView)findViewById(R.id.moreapps_error_cloud)).setVisibility(View.GONE);
		 String url = NetworkUtils.appendQueryParam("http://suggestions.example/getSuggestedApps" , "package", getApplicationContext().getPackageName());
	     new HttpRequestTask(null, "get", new ReconnectListener(), null).execute(url);
		 
	}

	/**
	 * Opens the package through its launch intent if it is installed, and otherwise opens its Play
	 * Store details page; the view's tag must hold the package name as a String.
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
	 * Flips the enabled flag of the first cached entry whose tag matches the view's tag, saves the
	 * cache and refreshes the adapter with the same object. Returns Y when the entry becomes a
	 * favourite and N when it stops being one. Returns null when the cache is null, no entry
	 * matches, or the load or save fails. Example: an entry cached with enabled true becomes false
	 * and N is returned.
	 */
	public String toggleFavourite(View v){
		String package_name=(String) v.getTag();
		JsonStore<AppList> jsonStore = new JsonStore<AppList>();
		AppList locallyFav = null;
		try {
			/*Loading local favourites */
			locallyFav = jsonStore.load(getApplicationContext().getCacheDir()+"/suggested-cached.txt", AppList.class);
			if(locallyFav != null){
				for (AppData temp : locallyFav.getApps()) {
					if(temp.getTag().equals(package_name)){
							if(temp.isEnabled() == true){
								Log.i("Favourite","local fav for package "+package_name+" is true, setting to false");
								temp.setEnabled(false);
								
								try {
									new JsonStore<AppList>().save(locallyFav, getApplicationContext().getCacheDir()+"/suggested-cached.txt");
									//Refreshing the updated data
									adapter.setAppList(locallyFav);
							    	adapter.notifyDataSetChanged();
									return "N";
																
								} catch (AppException e) {
									e.printStackTrace();
								}
								// Reached only after a failed save; it ends the search and the
								// method returns null.
								break;
							}
							else{
								Log.i("Favourite","local fav for package "+package_name+" is false, setting to true");
								temp.setEnabled(true);
								try {
									new JsonStore<AppList>().save(locallyFav, getApplicationContext().getCacheDir()+"/suggested-cached.txt");
									//Refreshing the updated data
									adapter.setAppList(locallyFav);
							    	adapter.notifyDataSetChanged();
									return "Y";
								} catch (AppException e) {
									e.printStackTrace();
								}
								
								break;
							}
						}
					}
				}
			}
			catch (AppException e) {
				e.printStackTrace();
		}
	return null;
	}
    
	/**
	 * Asks the package manager for the package's info, and a NameNotFoundException means it is not
	 * installed; GET_META_DATA widens what is fetched but does not change the answer.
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
