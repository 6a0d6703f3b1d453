/*
 * Builds the launch screen of a camera app. It is a full-screen RelativeLayout whose image buttons
 * are sized and placed in code from the display's pixel size, and each button opens the camera,
 * the system image picker, coupons, referrals, an ad screen or an Instagram profile. The four main
 * buttons start transparent and disabled, and they fade in and become usable only when the
 * DATA_COPIED preference is true. A captured or picked image is copied to input_hd.png in the app
 * cache, then CropActivity is started and this activity finishes. Each onResume refreshes the
 * display size in AppConstants, shows one-time dialogs, stores a device ID, starts the
 * registration service and schedules NotificationService with a repeating alarm, keeping its flags
 * in the Shared_pref_online preferences.
 */
package com.galletro.shapcamera.finalworkspace;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.activity.ItemPurchaseActivity;
import com.galletro.shapcamera.activity.ReferActivity;
import com.galletro.shapcamera.camera.CameraActivity;
import com.galletro.shapcamera.coupons.CouponActivity;
import com.galletro.shapcamera.service.AppRegisterService;
import com.galletro.shapcamera.service.NotificationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import org.opencv.android.OpenCVLoader;

import unnamed.AppConstants;
import unnamed.AppConstants2;
import unnamed.AppInitializer;
import unnamed.AppTurboChecker;
import unnamed.FileUtils2;
import unnamed.MessageDialog;
import unnamed.StringUtils;

/**
 * The activity is also the MessageDialog.ActionListener: onOk opens the purchase screen for the ad
 * remover item and onCancel does nothing.
 */
public class FrontPageActivity extends Activity implements MessageDialog.ActionListener{

    static {
    	if (!OpenCVLoader.initDebug()) {

    	} else {
    		try {
    			System.loadLibrary("EditFilters");
    			Log.i("", "Successfully Loaded Libraries");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
   
    /**
     * Root layout from front_screen; every button is added to it in code, and onDestroy empties it
     * and sets it to null.
     */
    RelativeLayout container;

	private static final byte[] KEY_BYTES = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private final int defaultMode = 1;
    
    MessageDialog messageDialog;
    private static final int REQUEST_CAMERA = 100;
    public static final int REQUEST_GALLERY = 1;
    
    /**
     * Preference file of this screen, read for SAVE_COUNT, DATA_COPIED and firstTimeLaunched; the
     * editor is created once in onCreate and reused in onResume.
     */
    SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	String prefsFileName = "MainActivityPrefFileOveram"; 

    private Uri pendingUri;
    ImageView backgroundView;
    
    ImageView spareView;
    
    ImageView instagramButton;

    RelativeLayout.LayoutParams spareParams;
    RelativeLayout.LayoutParams spareParams2;
    RelativeLayout.LayoutParams spareParams3;
    RelativeLayout.LayoutParams spareParams4;
    RelativeLayout.LayoutParams referParams;
    

    ImageView galleryButton;
    RelativeLayout.LayoutParams adParams;
    
    
    ImageView cameraButton;
	RelativeLayout.LayoutParams cameraParams;
    ImageView referButton;
    ImageView couponButton;
    ImageView adButton;
    
    RelativeLayout.LayoutParams couponParams;
    
    
    /**
     * Side of the main buttons, a fifth of the screen width, e.g. 216 px on a 1080 px wide
     * display.
     */
    int iconSize;
    int screenWidth;
    int screenHeight;
    int wideMargin;
    int rowSpacing,gridSpacing;
    WebView webView;
    DisplayMetrics displayMetrics ;
    
    /**
     * Fixed order gallery, instagram, camera, ad; animateButtons reveals only the first
     * visibleCount entries, so the ad button at index 3 appears only when visibleCount is 4.
     */
    View[] buttons;
    
    String pendingItems[]=null;
    /**
     * Loop counter of animateButtons, kept as a field.
     */
    int animIndex=0;
    /**
     * Either 3 or 4, set in onCreate, and used as the number of buttons entries to fade in.
     */
    int visibleCount=3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.front_screen);

    	// initialize app
    	AppInitializer.init(getApplication(),AppConstants2.hashKey);
    	
    	container=(RelativeLayout)findViewById(R.id.frontPageContainer);
    	// On API 17 and lower the container is drawn with a software layer instead of hardware
    	// acceleration.
    	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    		container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      	 }
    	
    	prefs = this.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
        displayMetrics = new DisplayMetrics();
        WindowManager wm= (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Every size and margin below is a fraction of these pixel values, so the layout scales
        // with the display.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        iconSize=screenWidth/5;
        wideMargin=(int)(screenWidth*2.0)/5;
        rowSpacing=( int ) ( (double) ( ( (double) 3 * (double) screenHeight / 5 ) - ( ( (double) screenWidth * 0.5 )) ) / 3 );
        gridSpacing=( int )  ( ( (double) 2 * rowSpacing ) + ( (double) screenWidth * 0.3 ));
        backgroundView=new ImageView(getApplicationContext());
        RelativeLayout.LayoutParams backParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        backgroundView.setLayoutParams(backParams);
        container.addView(backgroundView);
        
        BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		options.inScaled = false;
       
        galleryButton=new ImageView(this);
        RelativeLayout.LayoutParams galleryParams=new RelativeLayout.LayoutParams(iconSize,iconSize);
        // On a 1080x1920 display the margins are left 702 and top (int)(960 - 0.05) = 959, so the
        // gallery and Instagram buttons share a row that starts just below the vertical middle.
        galleryParams.setMargins((int)(screenWidth*.65),(int)((screenHeight/2)-0.05), 0, 0);
        galleryButton.setColorFilter(Color.argb(255, 255, 255, 255));
        galleryButton.setLayoutParams(galleryParams);
        galleryButton.setImageResource(R.drawable.gallery_front);
        // A touch listener rather than a click listener lets the button darken while pressed and
        // act on release.
        galleryButton.setOnTouchListener(new GalleryTouchListener());

        cameraParams=new RelativeLayout.LayoutParams(iconSize, iconSize);
        // Left 0.4 * 1080 = 432 centres a 216 px icon; top 960 - 216 = 744 puts the camera button
        // just above the gallery row.
        cameraParams.setMargins((int)(screenWidth * 0.4) , (int)((screenHeight*0.5)-(screenWidth/5)), 0, 0);
        cameraButton=new ImageView(this);
        cameraButton.setImageResource(R.mipmap.ic_launcher);
        cameraButton.setLayoutParams(cameraParams);
        cameraButton.setColorFilter(Color.argb(255, 255, 255, 255));
        cameraButton.setOnTouchListener(new CameraTouchListener());
        
        adParams= new RelativeLayout.LayoutParams(iconSize,iconSize);
        // Top 960 + 216 = 1176 puts the ad button just below the gallery row (959 + 216 = 1175),
        // so the four main buttons form a cross around the screen centre.
        adParams.setMargins((int)(screenWidth * 0.4) ,(int)((screenHeight*0.5)+(screenWidth/5)), 0, 0);
        adButton=new ImageView(this);
        adButton.setImageResource(R.mipmap.ic_launcher);
        adButton.setColorFilter(Color.argb(255, 255, 255, 255));
        adButton.setLayoutParams(adParams);
        adButton.setOnTouchListener(new RalvenoTouchListener());
        
        RelativeLayout.LayoutParams instagramParams=new RelativeLayout.LayoutParams(iconSize,iconSize);
        // Left 0.15 * 1080 = 162, on the same row as the gallery button.
        instagramParams.setMargins((int)(screenWidth*.15),(int)((screenHeight/2)-0.05), 0, 0);
        instagramButton=new ImageView(this);
        instagramButton.setColorFilter(Color.argb(255, 255, 255, 255));
        instagramButton.setImageResource(R.mipmap.ic_launcher);
        instagramButton.setLayoutParams(instagramParams);
        // Uses a click listener, so this button gets no pressed tint.
        instagramButton.setOnClickListener(new InstagramClickListener());
        
        couponParams=new RelativeLayout.LayoutParams((int)(( float)iconSize*0.6), ( int ) ( ( float ) iconSize * 0.6 ));
        // For 1080x1920 the coupon icon is (int)(216 * 0.6) = 129 px at left (int)923.4 = 923 and
        // top (int)(1920 - 151.2) = 1768, near the bottom-right corner.
        couponParams.setMargins(( int ) ( ( float ) screenWidth * 0.855 ),  ( int )(( float ) screenHeight - ( float ) screenWidth * 0.14)  , 0, 0);
        couponButton=new ImageView(this);
        couponButton.setImageResource(R.drawable.couponcode_front);
        couponButton.setLayoutParams(couponParams);
        couponButton.setOnTouchListener(new CouponTouchListener());
        
        referParams=new RelativeLayout.LayoutParams(( int ) ( ( float ) iconSize * 0.66f ), ( int ) ( ( float ) iconSize * 0.66f ));
        // For 1080x1920 the refer icon is 142 px at 16, 19 in the top-left; it is never disabled,
        // so it works before the other buttons appear.
        referParams.setMargins(( int ) ( ( float ) screenWidth * 0.015 ), ( int ) ( ( float ) screenHeight * 0.01 ), 0, 0);
        referButton=new ImageView(this);
        referButton.setImageResource(R.mipmap.ic_launcher);
        referButton.setLayoutParams(referParams);
        referButton.setOnTouchListener(new ReferTouchListener());

        buttons = new View[4];
        buttons[0]=galleryButton;
        buttons[1]=instagramButton;
        buttons[2]=cameraButton;
        buttons[3]=adButton;
        
        // The four main buttons start fully transparent; animateButtons later fades them to
        // opaque.
        cameraButton.setAlpha(0f);
        instagramButton.setAlpha(0f);
        galleryButton.setAlpha(0f);
        adButton.setAlpha(0f);
        
        // A disabled view does not deliver touches to its OnTouchListener, so these buttons ignore
        // taps until animateButtons enables them; the coupon button is visible but inert until
        // then.
        cameraButton.setClickable(false);
        cameraButton.setEnabled(false);
        
        galleryButton.setClickable(false);
        galleryButton.setEnabled(false);
        
        instagramButton.setClickable(false);
        instagramButton.setEnabled(false);
   
        couponButton.setClickable(false);
        couponButton.setEnabled(false);
        
        adButton.setClickable(false);
        adButton.setEnabled(false);
         
        
        // The ad button is not added here; it joins the container only in the four-button case
        // below.
        container.addView(cameraButton);
        container.addView(galleryButton);
        container.addView(instagramButton);
        container.addView(couponButton);
        container.addView(referButton);

        // With SAVE_COUNT still 0, three buttons are shown; otherwise a fourth, the ad button, is
        // added and shown only when the photo-editor package is absent.
        if (prefs.getInt("SAVE_COUNT",0)==0)
        {
        	visibleCount=3;
        }
        else
        {
        	boolean isPhotoEditorInstalled=isPhotoEditorInstalled();
        	if(isPhotoEditorInstalled)
        	{
        		//show 3 items
        		visibleCount=3;
        	}
        	else	
        	{
        		//show 4 items
        		visibleCount=4;
        		container.addView(adButton);
        	}
        }
        
        
        
        RelativeLayout.LayoutParams appNameParams=new RelativeLayout.LayoutParams((int)(screenWidth*0.8),(int)(screenWidth*0.138));
        // For 1080x1920 the name banner is 864x149 px at left 108 and top (int)((960 - 149.04) *
        // 0.6) = 486, above the camera button.
        appNameParams.setMargins((int)(screenWidth*0.1),(int)(((screenHeight/2)-(screenWidth*0.138))*.6), 0, 0);
        ImageView appName=new ImageView(this);
        appName.setImageResource(R.drawable.overam_name);
        appName.setLayoutParams(appNameParams);
        container.addView(appName);

        Handler handler = new Handler(Looper.getMainLooper());
        Runnable showButtonsRunnable = new ShowButtonsRunnable();
        // When DATA_COPIED is false no runnable is posted, and the main buttons stay invisible and
        // disabled for this instance; otherwise they start fading in 500 ms after onCreate.
        boolean copyStatus = prefs.getBoolean("DATA_COPIED", false);
        if (copyStatus) {
        	handler.postDelayed(showButtonsRunnable, 500L);
        }
        
    }

    /**
     * Scans every installed package and compares each name, ignoring case, against one fixed
     * package ID; called from onCreate and from every onResume.
     */
    boolean isPhotoEditorInstalled( )
	{
		List<PackageInfo> packs = getApplicationContext( ).getPackageManager( ).getInstalledPackages( 0 );
		
		for (int i= 0 ; i< packs.size(); i++)
		{
		    PackageInfo pack = packs.get(i);
		    
			if (pack.packageName.equalsIgnoreCase( "com.dreamsappz.shapcamera.camera.photoeditor" ))
			{
				return true;
			}
		}
		return false;
	}

    /**
     * Posted on the main looper so the animations and enable calls run on the UI thread.
     */
    class ShowButtonsRunnable implements Runnable {

		@Override
		public void run() {
			animateButtons(buttons);
		}
    }
    
    /**
     * Each of the first visibleCount views gets an 1100 ms fade to alpha 1 and is enabled at once,
     * so it takes taps while still fading; the coupon button is made opaque and enabled in the
     * same loop.
     */
    void animateButtons(View views[])
    {
    	for( animIndex = 0; animIndex < visibleCount; animIndex++ ) {
     		ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(views[animIndex], "alpha", 1f);
    		fadeAnim.setDuration(1100);
    		fadeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
     		fadeAnim.start();
    		views[animIndex].setClickable(true);
    		views[animIndex].setEnabled(true);
    		
    		couponButton.setClickable(true);
			couponButton.setEnabled(true);
			
    		couponButton.setAlpha(1f);
        }	
    }

    @Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data)
	{
		// Width and height are measured again and copied to the AppConstants statics before the
		// result is handled.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService( Context.WINDOW_SERVICE );
		wm.getDefaultDisplay( ).getMetrics(displaymetrics);
		screenWidth =displaymetrics.widthPixels;
		screenHeight =displaymetrics.heightPixels;
		AppConstants.SAVE_COUNT=screenWidth;
		AppConstants.LAUNCH_COUNT=screenHeight;
		
		// Only failures before the inner try, such as getType on the URI, reach the outer handler
		// that shows a toast and reopens the picker. Open and copy failures show the same toast,
		// and the user stays on this screen.
		if (( requestCode == REQUEST_CAMERA )&& ( resultCode == Activity.RESULT_OK))
		{
			try
			{
				FileInputStream src;
				// The camera branch ignores data and reads the fixed file URI from
				// buildTempInputUri.
				Uri inputUri = buildTempInputUri(requestCode);
				ContentResolver cr = getApplicationContext( ).getContentResolver( );
				cr.getType(inputUri);
				try
				{
					src = ( FileInputStream ) getApplicationContext( ).getContentResolver( ).openInputStream(inputUri);
					// Both branches write the same input_hd.png path in internal cache.
					File file=new File(getApplicationContext( ).getCacheDir() + "/input_hd.png" );
					// An existing file is deleted and recreated empty, so the copy never appends
					// to an older image.
					if (file.exists()) {
					    file.delete();
					    file.createNewFile();
					  
					}
					FileOutputStream dst = new FileOutputStream( file);
					FileUtils2.copyFileChannels(src, dst);
					// The external temp capture is deleted once its copy exists in internal cache.
					File temp=new File(getExternalCacheDir() + "/temp-input.jpg");
					temp.delete();
				    Intent intent = new Intent( getApplicationContext( ),CropActivity.class);
					// finish runs before startActivity, which is still allowed, so this screen
					// leaves the back stack and back from the crop screen does not return here.
					finish( );
					startActivity(intent);
				}
				catch (Exception ex)
				{
					Toast.makeText( getApplicationContext( ),R.string.gallery_failure,Toast.LENGTH_LONG ).show( );
					ex.printStackTrace();
				}
			}
			catch ( Exception e )
			{
				Toast.makeText( getApplicationContext( ),R.string.gallery_failure,Toast.LENGTH_LONG ).show( );
				Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
				intent.setType( "image/*" );
				startActivityForResult(intent,REQUEST_GALLERY);
				e.printStackTrace();
			}
		}
		// The camera request code 100 matches no case here, so only gallery results go through the
		// switch.
		switch (requestCode)
		{
			case REQUEST_GALLERY:
				if (resultCode == Activity.RESULT_OK  )
				{
					try
					{
						FileInputStream src;
						
						// When data is null this line throws inside the outer try, so the outer
						// handler shows the toast and reopens the picker.
						Uri selectedUri = data.getData( );
						ContentResolver cr = getApplicationContext( ).getContentResolver( );
						cr.getType(selectedUri);

						try
						{
							src = ( FileInputStream ) getApplicationContext( ).getContentResolver( ).openInputStream(selectedUri);
							//copy the image to the app's cache directory as input_hd
								
							File file= new File(getApplicationContext( ).getCacheDir() + "/input_hd.png" );

							if (file.exists()) {
							    file.delete();
							    file.createNewFile();
							}
							
							FileOutputStream dst = new FileOutputStream( file);
							FileUtils2.copyFileChannels(src, dst);
							//call crop activity now
						    Intent intent = new Intent( getApplicationContext( ),CropActivity.class);

							finish();
							startActivity(intent);
						}
						
						catch (Exception ex)
						{
							// A failure to open or copy keeps the user on this screen without
							// reopening the picker.
							Toast.makeText( getApplicationContext( ),R.string.gallery_failure,Toast.LENGTH_LONG ).show( );
							ex.printStackTrace();
						}

					}
					catch ( Exception e )
					{
						Toast.makeText( getApplicationContext( ),R.string.gallery_failure,Toast.LENGTH_LONG ).show( );
						Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
						intent.setType( "image/*" );
						startActivityForResult(intent,REQUEST_GALLERY);
						e.printStackTrace();
					}
				}
				break;
		}
	}
    
    
	@Override
	protected void onResume()
	{
		super.onResume();
		displayMetrics = new DisplayMetrics();
        WindowManager wm= (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        AppConstants.SAVE_COUNT= displayMetrics.widthPixels;
        AppConstants.LAUNCH_COUNT= displayMetrics.heightPixels;
        
        try
       {
    	   // Removes the ad button on every resume while the photo-editor package is installed;
    	   // any exception is ignored.
    	   if(isPhotoEditorInstalled())
        	{
        		//remove ralveno icon
        		container.removeView(adButton);
        	}
        }
        catch(Exception e)
        {
        }
        
        if(prefs!=null)
        {
        	try
        	{
        		
        		 // firstTimeLaunched defaults to true and is set to false right after the check
        		 // whether or not a dialog was shown, so the support dialog is tried at most once;
        		 // exceptions are swallowed.
        		 if (prefs.getBoolean("firstTimeLaunched", true))
                 {
                   SharedPreferences shareeemergencyPreferences = getSharedPreferences("Shared_pref_online",Context.MODE_PRIVATE);
                   
                   // The ad-support dialog appears only for users for whom
                   // AppTurboChecker.isAppTurboUser returns false.
                   if(!AppTurboChecker.isAppTurboUser(getApplicationContext()))
                   {
                	   //app not bought from appturbo
                	   messageDialog=new MessageDialog(this,R.style.Theme_Custom_Dialog);
                       messageDialog.setCancelable(false);
                       messageDialog.setShowCancel(true);
                       messageDialog.setCanceledOnTouchOutside(false);
                       messageDialog.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
                       messageDialog.setScreenWidth(screenWidth);
                       messageDialog.setTitleColor(Color.argb(255, 0, 182, 153));
                       messageDialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
                       messageDialog.setScreenHeight(screenHeight);
                       messageDialog.setOkText("Yes, remove them");
                       messageDialog.setCancelText("Not now");
                       messageDialog.setCancelSize(14.0f);
                       messageDialog.setOkSize(14.0f);
                       messageDialog.setTitle("We need your support");
                       messageDialog.setTitleSize(24.0f);
                       messageDialog.setMessageSize(14.0f);
                       messageDialog.setMessage("Sorry for putting ads in " + AppConstants2.appName + " , but we could'nt help it. You can always support the developers by buying them for a very small amount. Thanks again!");
                       messageDialog.show();
                   }
                 
                   if(prefsEditor!=null)
            	   {
            	   	   prefsEditor.putBoolean("firstTimeLaunched", false).apply();
            	   }	
                 }
        		
        	}
        	catch(Exception e)
        	{
        		
        	}
        	
        }
        
        
        
        SharedPreferences emergencyPreferences = getSharedPreferences("Shared_pref_online",Context.MODE_PRIVATE);
 			// RegisteredEmail defaults to "none", and in that case the device ID from StringUtils
 			// is stored under that key.
 			String mEmail=emergencyPreferences.getString("RegisteredEmail", "none");
              
                if(mEmail.equals("none"))
        		{
        				
                       	  SharedPreferences sharedPreferences3;
              			sharedPreferences3 = this.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
              			SharedPreferences.Editor preferencesEditoradd;
              			preferencesEditoradd = sharedPreferences3.edit();
              	
              			String deviceId = StringUtils.getDeviceId(getApplicationContext());
              			
              			preferencesEditoradd.putString("RegisteredEmail", deviceId);
              			preferencesEditoradd.apply();
        		}
                
              
                //NEED TO CHECK WHETHER APP IS REGISTERED.
                SharedPreferences pref = getSharedPreferences("Shared_pref_online",Context.MODE_PRIVATE);
              
              // Until isRegistered becomes true, every resume starts AppRegisterService unless it
              // is already running.
              if(!pref.getBoolean("isRegistered", false))
              {
              		Log.i( "Starting App Register Service","App not registered.");
              		// registration service should run
              		if(!isServiceRunning(AppRegisterService.class ))
              		{
              			startService(new Intent(getApplicationContext(), AppRegisterService.class));
              		}
              }
              
        
               //notification services
              pref = getSharedPreferences("Shared_pref_online",Context.MODE_PRIVATE);
              // With no stored refresh time the default 0 makes the interval check below pass on
              // the first run.
              long lastRefreshTime = pref.getLong("lastShopRefreshTime", 0l);
              
              
              pref = getSharedPreferences("Shared_pref_online",Context.MODE_PRIVATE);
              // A missing flag counts as success, so a fresh install takes the scheduling branch.
              boolean lastRefreshSuccess = pref.getBoolean("lastRefreshSuccess", true);
              if(lastRefreshSuccess)
              {
            	  SharedPreferences isEnabled = getSharedPreferences("Shared_pref_online",Context.MODE_PRIVATE);
                  // 86400000 ms is 24 hours, the first-phase interval.
                  long checkInterval = 86400000L;//once a day
            	  
                  // appStartDate is recorded once; apply updates the in-memory preferences at
                  // once, so the read on the next check sees the new value and a fresh install is
                  // not counted as expired.
                  if(isEnabled.getLong("appStartDate",0)==0)
        		  {
        			 SharedPreferences.Editor editor = isEnabled.edit();
        			 editor.putLong("appStartDate", System.currentTimeMillis());
             		 editor.apply();
             		
        		  }
          		
                   //more than ten days since the first start
        		  boolean expired=System.currentTimeMillis()-isEnabled.getLong("appStartDate",0)>864000000L;
        		  // 864000000 ms is 10 days since appStartDate; after that the interval becomes
        		  // 259200000 ms, 3 days.
        		  if(expired)
        		  {
        			  checkInterval=259200000;//every three days
        		  }
        		  
                 long currentTime=System.currentTimeMillis();
                	// E.g. with the last refresh 2 days ago, 172800000 > 86400000 schedules during
                	// the first 10 days, but it is below 259200000 after them, so nothing is
                	// scheduled.
                	if(currentTime-lastRefreshTime>checkInterval)
                        {
        			 if(!isServiceRunning(NotificationService.class ))
             		{
        				 startService(new Intent(getApplicationContext(), NotificationService.class));
             		}
                    Intent intent = new Intent(getApplicationContext(), NotificationService.class);
                    intent.setAction("notificationServiceStartIntent");
                    // Request code 12345 and the action string identify the alarm intent that the
                    // next lines schedule.
                    PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 12345, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    Calendar cal = Calendar.getInstance();
				    // The first alarm fires one checkInterval from now and then repeats every
				    // checkInterval. FLAG_CANCEL_CURRENT with request code 12345 replaces any alarm
				    // intent set on an earlier resume.
				    alarm.setRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis()+checkInterval,checkInterval, pendingIntent);
        	}
              }
            else
            {
            	  // After a failed refresh only the service is started, if not running, and no
            	  // alarm is set.
            	  if(!isServiceRunning(NotificationService.class ))
           		{
      				 startService(new Intent(getApplicationContext(), NotificationService.class));
           		}
            }
              
        if( AppTurboChecker.isAppTurboUser( getApplicationContext( ) ) )
        {
            Log.i("APPTURBO", "unblocking for appturbo");

            // commit writes both unlock flags synchronously before the congrats check below reads
            // the same file.
            SharedPreferences.Editor editor = getSharedPreferences( "Shared_pref_online", MODE_PRIVATE ).edit( );
            editor.putBoolean( "appTurboUnlocked", true );
            editor.putBoolean( "addRemoved", true );
            editor.commit();

        }


        SharedPreferences pref1 = getSharedPreferences("Shared_pref_online",Context.MODE_PRIVATE);

         // The value is the "dialog dismissed" flag despite the variable name; the dialog is shown
         // only while it is false.
         boolean showCongratsDialog = pref1.getBoolean(AppConstants.APP_TURBO_DIALOG_DISMISSED_KEY, false);
        if (!showCongratsDialog && AppTurboChecker.isAppTurboUser(getApplicationContext()))
        {

                showCongratsDialog();
                // The flag is written right after show, so the congrats dialog appears once even
                // if it is closed without pressing a button.
                SharedPreferences.Editor editor = pref1.edit();
                editor.putBoolean(AppConstants.APP_TURBO_DIALOG_DISMISSED_KEY,true);
                editor.apply();

        }
    }
	
	  /**
	   * Looks for a running service whose class name equals the given class's name, across the
	   * list getRunningServices returns.
	   */
	  private boolean isServiceRunning(Class<?> serviceClass) {
	        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
	        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	            if (serviceClass.getName().equals(service.service.getClassName())) {
	                return true;
	            }
	        }
	        return false;
	    }
	
	/**
	 * Always the same file URI for temp-input.jpg in external cache; requestCode does not change
	 * it.
	 */
	private Uri buildTempInputUri(int requestCode) {
		Uri newUri = Uri.fromFile(new File(getExternalCacheDir( ) + "/temp-input.jpg"));
	return newUri;
	}
	
	
	@Override
	protected void onDestroy( )
	{
		// The background image references are cleared before the views are removed and
		// super.onDestroy runs.
		if (backgroundView != null) {
			backgroundView.setImageResource(0);
			backgroundView.setImageDrawable(null);
			backgroundView.setBackgroundResource(0);
			backgroundView = null;
		}
		container.removeAllViews( );
		container = null;
		super.onDestroy( );
	}
    
	 private void setAdVisibility( boolean visibility )
	    {
	       
	    }
	 
	 
	 /**
	  * Opens the purchase screen with the SKU extra "ad_remover_new"; any exception while starting
	  * it is ignored.
	  */
	 @Override
		public void onOk()
		{
			try
			{
				Intent i = new Intent(this, ItemPurchaseActivity.class);
				i.putExtra("skuIntent", "ad_remover_new");
				startActivity(i);
			}
			catch(Exception e)
			{
				
			}
	    }
		   
		@Override
		public void onCancel() {
					
		}
		
		/**
		 * Builds a cancelable congrats dialog whose two buttons each dismiss it and write
		 * APP_TURBO_DIALOG_DISMISSED_KEY, the same flag onResume already sets after showing it.
		 */
		private void showCongratsDialog() {

		     final SharedPreferences onlinePrefs =  getApplicationContext().getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
		     MessageDialog.ActionListener listener = new MessageDialog.ActionListener() {
		           @Override
		           public void onOk() {
		                if(messageDialog!=null) {		     
		                	messageDialog.dismiss();
		                }
		                	  messageDialog.dismiss();        
		                	  
		                      
		                	  SharedPreferences.Editor editor = onlinePrefs.edit();
		                	  editor.putBoolean(AppConstants.APP_TURBO_DIALOG_DISMISSED_KEY,true);
		                	  editor.apply();
		          }
		
		          @Override
		          public void onCancel() {
		        	  
		        	  messageDialog.dismiss();        
        			
		        	  SharedPreferences.Editor editor = onlinePrefs.edit();
		        	  editor.putBoolean(AppConstants.APP_TURBO_DIALOG_DISMISSED_KEY,true);
		        	  editor.apply();
		          }
		     };

		     messageDialog = new MessageDialog(this, R.style.Theme_Custom_Dialog);
		     messageDialog.setCancelable(true);
		     messageDialog.setShowCancel(true);
		     messageDialog.setCanceledOnTouchOutside(false);
		     messageDialog.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
		     messageDialog.setScreenWidth(screenWidth);
		     messageDialog.setTitleColor(Color.argb(255,0,182,153));
      	     messageDialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
		     messageDialog.setScreenHeight(screenHeight);
		     messageDialog.setTitle("Congrats!");
		     messageDialog.setMessage(getResources().getString(R.string.appTurbo));
		     messageDialog.setListener(listener);
		     messageDialog.setCancelText("Thanks!");
		     messageDialog.show();
		}
	 
    /**
     * ACTION_DOWN tints the icon black and ACTION_UP restores white and opens the system image
     * picker; returning true consumes the DOWN event, which is needed for the UP to arrive.
     */
    class GalleryTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(event.getAction()==android.view.MotionEvent.ACTION_DOWN){
				galleryButton.setColorFilter(Color.argb(255, 0, 0, 0));
			}
			else if(event.getAction()==android.view.MotionEvent.ACTION_UP){
				galleryButton.setColorFilter(Color.argb(255, 255, 255, 255));
				Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
				intent.setType( "image/*" );
				startActivityForResult(intent,REQUEST_GALLERY);
			}
			return true;
		}
    	
    }
    /**
     * On release the camera screen replaces this one: finish is called before CameraActivity
     * starts.
     */
    class CameraTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(event.getAction()==android.view.MotionEvent.ACTION_DOWN){
				cameraButton.setColorFilter(Color.argb(255, 0, 0, 0));
			}
			else if(event.getAction()==android.view.MotionEvent.ACTION_UP){
				cameraButton.setColorFilter(Color.argb(255, 255, 255, 255));
				  Intent intent = new Intent( getApplicationContext( ),CameraActivity.class);
				    finish();
				    startActivity(intent);

			}
			return true;
		}
    	
    }
    /**
     * On release RalvenoAdActivity opens on top of this screen, which stays in the back stack.
     */
    class RalvenoTouchListener implements View.OnTouchListener
    {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(event.getAction()==android.view.MotionEvent.ACTION_DOWN){
				adButton.setColorFilter(Color.argb(255, 0, 0, 0));
			}
			else if(event.getAction()==android.view.MotionEvent.ACTION_UP){
				adButton.setColorFilter(Color.argb(255, 255, 255, 255));
				Intent i =new Intent(getApplicationContext(),RalvenoAdActivity.class);
				startActivity(i);
			}
			return true;
		}
    	
    }
 
    /**
     * On release the tint is cleared entirely rather than set to white, since this icon has no
     * base filter, and ReferActivity opens on top.
     */
    class ReferTouchListener implements View.OnTouchListener
    {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(event.getAction()==android.view.MotionEvent.ACTION_DOWN){
				referButton.setColorFilter(Color.argb(255, 0, 0, 0));
			}
			else if(event.getAction()==android.view.MotionEvent.ACTION_UP){
				referButton.setColorFilter(null);
				Intent i =new Intent(getApplicationContext(),ReferActivity.class);
				startActivity(i);
			}
			return true;
		}
    	
    }
    /**
     * Same press handling as the refer button; CouponActivity opens on top of this screen.
     */
    class CouponTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(event.getAction()==android.view.MotionEvent.ACTION_DOWN){
				couponButton.setColorFilter(Color.argb(255, 0, 0, 0));
			}
			else if(event.getAction()==android.view.MotionEvent.ACTION_UP){
				couponButton.setColorFilter(null);
				Intent i =new Intent(getApplicationContext(),CouponActivity.class);
				startActivity(i);
			}
			return true;
		}
    	
    }
    
    /**
     * Opens the developer's Instagram profile, in the Instagram app when it is installed and
     * otherwise through any app that handles the web URL.
     */
    class InstagramClickListener implements View.OnClickListener{
		@Override
	public void onClick(View view) {
    		try
    		{
    			String likeUrl = "http://instagram.com/"+AppConstants2.developerName;
    			Intent likeIng = new Intent(Intent.ACTION_VIEW);
    			// open the profile in the Instagram app when it is installed
    			if (getApplication().getPackageManager().getPackageInfo("com.instagram.android", 0) != null) {
    			    if (likeUrl.endsWith("/"))
    			        likeUrl = likeUrl.substring(0, likeUrl.length() - 1);

    			    likeIng.setData(Uri.parse("http://instagram.com/_u/" + likeUrl.substring(likeUrl.lastIndexOf("/") + 1)));

    			    likeIng.setPackage("com.instagram.android");
    			}
    			instagramButton.setColorFilter(Color.argb(255, 255, 255, 255));
    				startActivity(likeIng);
    		}
    		catch(Exception e)
    		{
    			// Reached when the Instagram package is missing or startActivity fails; this
    			// fallback URL is built from appName rather than developerName.
    			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://instagram.com/"+AppConstants2.appName)));
    		}
		}
    	
    }
    
}
