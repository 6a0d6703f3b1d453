/*
 * Share screen for a finished image. It sizes its header, back and home buttons and a row of four
 * share icons from the screen width, then reads the image path and optional captions from the
 * launching intent's extras. A tap on an icon is routed by its tag to a save toast, a Facebook
 * photo or link dialog, an Instagram-targeted send intent or a general share chooser.
 * UiLifecycleHelper receives every lifecycle call and onActivityResult, so the Facebook SDK can
 * track the pending dialog and report to ShareDialogCallback. When a given package is missing, a
 * shared-preferences counter is bumped and a promo image is made clickable.
 */
package com.galletro.shapcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.galletro.blurcamera.R;
import com.galletro.shapcamera.finalworkspace.FrontPageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppConstants2;
import unnamed.AppInitializer;
import unnamed.PromoHelper;

public class ShareActivity extends Activity implements View.OnClickListener{

	ImageView arrowButton, homeButton, scrollAdView;

    RelativeLayout topContainer, overlayLayout;

    LinearLayout.LayoutParams topContainerParams, shareImageParams;

    RelativeLayout.LayoutParams homeParams, arrowParams, bottomParams, overlayParams,imagesContainerParams;

    LinearLayout containerLayout;

    int topContainerHeight, spacing, margin;

    ImageView[] shareButtons;

    LinearLayout shareImagesContainer;

    TextView titleView;

    LinearLayout.LayoutParams imageParams;
    public   int screenWidth,screenHeight;

    DisplayMetrics displayMetrics;

    SharedPreferences prefs;
    /**
     * Preferences file that holds the sharingCounter value read and written in onCreate.
     */
    String prefFileName = "MainActivityPrefFileOveram" ;

    SharedPreferences.Editor prefsEditor;

    /**
     * Parallel to shareTags: index i gives the icon for the button tagged shareTags[i]. onClick
     * compares tags against shareTags[0], [1] and [2], so the order of both arrays must match.
     */
    int[] shareIconResIds = {R.drawable.share_save,R.drawable.share_fb,R.drawable.share_insta,R.drawable.share_more};
    String[] shareTags = {"save","fb","instagram","more"};
    private UiLifecycleHelper facebookHelper;
    private String facebookText = "";

    /**
     * Defaults used when the intent carries no caption under the matching sharedTo key. onCreate
     * overrides them when one is present.
     */
    private String instagramText = AppConstants2.shareHashtags;
    private String othersText = AppConstants2.shareMessage;

    /**
     * Stays null unless the intent supplies imageToShareAddress. A null path switches Facebook to
     * a link share and the send intents to text/plain.
     */
    private String imagePath = null;

    public static final String sharedToInstagramKey = "sharedToInstagram";
    public static final String sharedToFacebookKey = "sharedToFacebook";
    public static final String sharedToOthersKey = "sharedToOthers";

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before setContentView and given every lifecycle call below. Without these calls,
        // pending Facebook dialog results would not reach ShareDialogCallback.
        facebookHelper = new UiLifecycleHelper(this, null);
        facebookHelper.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_jyoti);
        AppInitializer.initialize(getApplication(), AppConstants2.hashKey);

        prefs = getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        displayMetrics = new DisplayMetrics();
        WindowManager windowman = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowman.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // These static fields receive the screen width and height here and again in onResume, so
        // other code reading them sees the display size from the latest create or resume.
        AppConstants.SAVE_COUNT = screenWidth;
        AppConstants.LAUNCH_COUNT = screenHeight;
        // Sizes scale with screen width: at 1080 px wide, topContainerHeight is 216, margin is 21
        // and spacing is 67.
        topContainerHeight = (int) ((double)screenWidth * 0.2);
        margin = screenWidth/50;
        spacing = screenWidth/16;

        topContainer = (RelativeLayout) findViewById(R.id.topContainerShare);
        topContainerParams = new LinearLayout.LayoutParams(screenWidth, topContainerHeight);
        topContainer.setLayoutParams(topContainerParams);

        arrowButton = (ImageView) findViewById(R.id.shareArrow);
        homeButton = (ImageView) findViewById(R.id.homeShare);

        // At 1080 px this is 216 × 83 with a top margin of 66, which puts the arrow's middle near
        // 108, the centre of the 216 px header.
        arrowParams = new RelativeLayout.LayoutParams((int)(screenWidth * .2) , (int)(screenWidth * .077));
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        arrowParams.leftMargin = margin;
        arrowParams.topMargin = (int)(screenWidth * .0615);

        arrowButton.setImageResource(R.drawable.share_arrow);
        arrowButton.setColorFilter(Color.argb(255, 110, 110, 110));
        arrowButton.setLayoutParams(arrowParams);
        arrowButton.setOnClickListener(new BackClickListener());

        // At 1080 px this is a 108 px square with a top margin of 54, which centres it in the 216
        // px header.
        homeParams = new RelativeLayout.LayoutParams((int)(screenWidth * .1) , (int)(screenWidth * .1));
        homeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        homeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        homeParams.rightMargin = margin;
        homeParams.topMargin = (int)(screenWidth * .05);

        homeButton.setImageResource(R.drawable.share_home);
        homeButton.setColorFilter(Color.argb(255, 110, 110, 110));
        homeButton.setLayoutParams(homeParams);
        homeButton.setOnClickListener(new HomeClickListener());


        shareImagesContainer = (LinearLayout) findViewById(R.id.shareImagesContainer);
        imagesContainerParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth/4);

        // One LayoutParams object is shared by all four icons. At 1080 px each icon is 135 px
        // square with 67 px on the left, right and top.
        shareImageParams = new LinearLayout.LayoutParams(screenWidth/8, screenWidth/8);
        shareImageParams.leftMargin = spacing;
        shareImageParams.rightMargin = spacing;
        shareImageParams.topMargin = spacing;

        shareButtons = new ImageView[4];
        // The loop bound comes from shareTags, so shareTags, shareIconResIds and the size-4
        // shareButtons array must have the same length, or this throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i<shareTags.length;i++){
            shareButtons[i] = new ImageView(this);
            shareButtons[i].setTag(shareTags[i]);
            shareButtons[i].setLayoutParams(shareImageParams);
            shareButtons[i].setImageResource(shareIconResIds[i]);
            shareButtons[i].setOnClickListener(this);
            shareImagesContainer.addView(shareButtons[i]);
        }

        scrollAdView = (ImageView) findViewById(R.id.shareScrollAd);
        // Fills the height left below the header and icon row. At 1080 × 1920 this is 1920 − 432 −
        // 67 = 1421 px, with a 67 px top margin.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(screenWidth,(int)(screenHeight - (0.4*screenWidth) - spacing));
        scrollParams.topMargin = spacing;
        scrollAdView.setLayoutParams(scrollParams);

        if(!isPhotoEditorInstalled()){
            if(PromoHelper.isPromoActive(getApplicationContext())){
                // The stored counter goes up by one on each creation of this screen while the
                // package is absent, whether or not the promo is active.
                if(prefs.getInt("sharingCounter", 0)%2 == 0){
                    prefsEditor.putInt("sharingCounter", prefs.getInt("sharingCounter", 0)+1).apply();
                }else{
                    prefsEditor.putInt("sharingCounter", prefs.getInt("sharingCounter", 0)+1).apply();
                }
            }else{
                if(prefs.getInt("sharingCounter", 0)%2 == 0){
                    prefsEditor.putInt("sharingCounter", prefs.getInt("sharingCounter", 0)+1).apply();
                }else{
                    prefsEditor.putInt("sharingCounter", prefs.getInt("sharingCounter", 0)+1).apply();
                }
            }
            scrollAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            scrollAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            scrollAdView.setOnClickListener(new OpenLinkListener());
        }

        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with at least one extra, or getString throws NullPointerException.
        Bundle params = getIntent().getExtras();
        imagePath = params.getString("imageToShareAddress");

        // Each caption falls back to its default only when the extra is absent. An empty string
        // passed in still replaces it.
        facebookText = (params.getString(sharedToFacebookKey) != null) ? params.getString(sharedToFacebookKey) : facebookText;
        instagramText = (params.getString(sharedToInstagramKey) != null) ? params.getString(sharedToInstagramKey) : instagramText;
        othersText = (params.getString(sharedToOthersKey) != null) ? params.getString(sharedToOthersKey) : othersText;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the helper match the result to the dialog recorded by trackPendingDialogCall and
        // then call ShareDialogCallback.
        facebookHelper.onActivityResult(requestCode, resultCode, data, new ShareDialogCallback());
    }

    /**
     * Walks the full installed-package list and compares names case-insensitively, stopping at the
     * first match. It returns false when none matches.
     */
    boolean isPhotoEditorInstalled(){
        boolean flag = false;
        List<PackageInfo> packageList = getApplicationContext().getPackageManager().getInstalledPackages(0);
        for(PackageInfo pi : packageList){
            if(pi.packageName.equalsIgnoreCase("com.dreamsappz.shapcamera.camera.photoeditor")){
                flag = true;
                break;
            }
        }

        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        facebookHelper.onResume();
        // These locals shadow the fields, so only the two static values are refreshed on resume.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowman = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowman.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        AppConstants.SAVE_COUNT = screenWidth;
        AppConstants.LAUNCH_COUNT = screenHeight;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        facebookHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (facebookHelper != null) {
            facebookHelper.onDestroy();
        }
    }

    public void shareToFacebook(){
        if (imagePath != null) {
            // With an image, the photo dialog needs a Facebook app that can present photo shares.
            // Otherwise a toast asks the user to install it.
            if(FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.PHOTOS)) {

                List<File> imageFiles = new ArrayList<File>();
                imageFiles.add(new File(imagePath));

                FacebookDialog shareDialog = new FacebookDialog.PhotoShareDialogBuilder(this)
                        .addPhotoFiles(imageFiles)
                        .setApplicationName("Ralveno")
                        .build();
                facebookHelper.trackPendingDialogCall(shareDialog.present());
            }else{
                Toast.makeText(getApplicationContext(), "Please Install Facebook App to share.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without an image, a link share is presented with no capability check. onClick
            // catches a FacebookException raised along this path.
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
                    .setLink(AppConstants.BACKUP_SERVER_URL)
                    .build();
            facebookHelper.trackPendingDialogCall(shareDialog.present());

        }
    }

    public void shareToInstagram(){
        // Checked first so the targeted intent has an app to resolve to. Without Instagram only a
        // toast is shown.
        if(isPackageInstalled("com.instagram.android",getApplicationContext())){
            shareViaPackage("com.instagram.android", imagePath, instagramText, sharedToInstagramKey);
        }else{
            Toast.makeText(getApplicationContext(), "Please Install Instagram App to share.", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToOthers(){
        startActivity(Intent.createChooser(shareIntent(imagePath, othersText), "Share to"));
    }

    private void shareViaPackage(String packageName, String imagePath, String caption, String sharedKey) {
        Intent sendIntent = shareIntent(imagePath, caption);
        // Restricting the intent to one package makes the chooser offer only that app's share
        // targets. finish() then closes this screen while the chooser is showing.
        sendIntent.setPackage(packageName);
        startActivity(Intent.createChooser(sendIntent, "Share to"));
        finish();
    }

    /** A send intent with the caption, and the image as a JPEG stream when imagePath is set, else as text/plain. */
    private Intent shareIntent(String imagePath, String caption) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // For example, a saved photo path gives image/jpeg with that file as EXTRA_STREAM, while a
        // null path sends only the caption.
        if(imagePath != null){
            sendIntent.setType("image/jpeg");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }else{
            sendIntent.setType("text/plain");
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, caption);
        return sendIntent;
    }

    class OpenLinkListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants2.shareMessage));
            startActivity(intent);
        }
    }

    class HomeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getApplicationContext(), FrontPageActivity.class);
            // Finishing first still lets startActivity run from this instance. The share screen
            // leaves the back stack, so Back from the front page does not return to it.
            finish();
            startActivity(i);
        }
    }

    class BackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
       // Dispatches by tag rather than view id, since the icons are created in code. Any tag other
       // than the first three, which is "more" here, goes to the general chooser.
       if(v.getTag().toString().equals(shareTags[0])){
            // The save icon only shows this toast; no file is written here.
            Toast.makeText(getApplicationContext(), "Image Saved to Gallery", Toast.LENGTH_SHORT).show();
        }else if(v.getTag().toString().equals(shareTags[1])){
            try{
                shareToFacebook();
            }catch(FacebookException e){
                Toast.makeText(getApplicationContext(), "Please Install Facebook App to share.", Toast.LENGTH_SHORT).show();
            }
        }else if(v.getTag().toString().equals(shareTags[2])){
            shareToInstagram();
        }else{
            shareToOthers();
        }
    }

    @Override
    public void onBackPressed() {
        // Shown on every back press, including from the arrow button, which routes through
        // onBackPressed.
        Toast.makeText(getApplicationContext(), "Image Saved to Gallery", Toast.LENGTH_SHORT).show();
        super.onBackPressed();
    }

    class ShareDialogCallback implements FacebookDialog.Callback {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            Log.e("Activity", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            Log.i("Activity", "Success!");
        }
    }

    /**
     * GET_ACTIVITIES only fills extra fields. Whether the package is present is decided solely by
     * whether getPackageInfo throws NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        boolean found = true;
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

}
