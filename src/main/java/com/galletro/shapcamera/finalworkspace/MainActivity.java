/*
 * Runs an editing screen where a shape drawn by a ShapeEditView sits over a CanvasView and is
 * changed through fragment panels, then rendered by a RenderEngine and saved, shared or exported.
 * LevelOneFragment reports the chosen tool to onLevel1Clicked, which fills seekCount, seekLabels
 * and seekValues and then swaps an EffectEditorFragment into the seek container. That fragment
 * calls back into onSeekbarChanged, onBlurSelected, onEffectSelected and onColorSelected, which
 * forward values to the ShapeEditView. Slow work runs in AsyncTask subclasses that share one
 * progressDialog field and turn the saveEnabled, applyEnabled, actionsEnabled and seekIdle flags
 * off and back on around each run. One MessageDialog field is reused for store, revert, rating,
 * paid-effect and exit prompts, and whether ads and paid effects are unlocked is read from shared
 * preferences in onCreate and again on each resume.
 */
package com.galletro.shapcamera.finalworkspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galletro.blurcamera.R;
import com.galletro.shapcamera.ShareActivity;
import com.galletro.shapcamera.activity.ItemPurchaseActivity;

import org.opencv.android.OpenCVLoader;

import unnamed.AppConstants;
import unnamed.AppConstants2;
import unnamed.AppInitializer;
import unnamed.CanvasView;
import unnamed.CustomProgressDialog;
import unnamed.EffectEditorFragment;
import unnamed.LevelOneFragment;
import unnamed.MessageDialog;
import unnamed.RenderEngine;
import unnamed.ShapeCategoryFragment2;
import unnamed.ShapeEditView;

public class MainActivity extends Activity implements OnClickListener, OnTouchListener,
        MessageDialog.ActionListener, LevelOneFragment.OnLevel1ClickListener, EffectEditorFragment.EditorCallback,
        ShapeCategoryFragment2.OnGridItemClickListener {

    /**
     * Error code from the last failed ad load, written by AdFailListener; onClick compares it with
     * 2 to pick between a toast and the purchase screen.
     */
    int adErrorCode;
    private AdView adView;
    /**
     * Screen width in pixels, taken from the display metrics in onCreate; every button size,
     * margin and dialog size below is derived from it.
     */
    public int screenWidth;
    /**
     * Side of each square top-bar button, screenWidth/10 (108 px on a 1080 px wide screen).
     */
    int buttonSize;
    /**
     * Horizontal spacing unit for the top bar, screenWidth*3/40 (81 px at 1080 px); the button
     * margins are fractions or multiples of it.
     */
    int sideMargin;
    int topGap;
    RelativeLayout mainParent;
    /**
     * Public and computed in onCreate from the width and screen density; nothing in the shown code
     * reads it back.
     */
    public double topBarHeight;
    public int screenHeight;

    /**
     * Number of seek bars for the current tool: 2 for blur and stroke, 1 for glow, overlay and
     * shape size, 0 for effects; onLevel1Clicked sets it just before it commits a new
     * EffectEditorFragment.
     */
    public int seekCount;
    public String[] seekLabels;
    GridView gridView;
    LinearLayout seekContainer;
    public LinearLayout level1Container;
    LinearLayout shapeContainer;
    public String currentTool=null;
    /**
     * Starting positions for the seek bars, one slot per bar, refilled by onLevel1Clicked each
     * time a tool is opened.
     */
    public int[] seekValues;
    /**
     * Values the user last set for the open tool, two slots: index 0 for amount, width or size,
     * index 1 for strength or opacity; -1000 marks a slot with no stored value.
     */
    public int[] seekCurrentValues={-1000,-1000};

    /**
     * Per-blur-kind [amount, strength] pairs; they are created with their defaults only when the
     * blur tool opens, and onSeekbarChanged writes into the pair that matches currentEffect.
     */
    public int[] zoomValues;
    public int[] radialValues;
    public int[] linearValues;
    public int[] medianValues;
    public int[] gaussianValues;

    /**
     * Blur kind last picked through onBlurSelected; onSeekbarChanged matches it by substring
     * (Radial, Zoom, Linear, Median, Gaussian) to pick which value pair to change and render.
     */
    public String currentEffect=null;
    /**
     * False while an EffectTask is rendering; onLevel1Clicked starts its blur preview only when
     * this is true, so a second preview is not queued behind a running one.
     */
    public boolean seekIdle=true;
    CanvasView canvasView;

    ShapeEditView effectView;
    /**
     * Switched off by ApplyTask while it runs and back on when it ends or when the seek panel
     * finishes sliding out.
     */
    public boolean actionsEnabled=true;
    public boolean previewEnabled=true;
    /**
     * Mirrors the "addRemoved" flag of the "Shared_pref_online" preferences; adsEnabled is always
     * set to its opposite in onCreate and onResume.
     */
    public boolean adRemoved=false;
    boolean adsEnabled=true;
    RenderEngine processor;
    DisplayMetrics displayMetrics;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Holds the Intent for the purchase screen or the front page, built in onOk just before it is
     * started.
     */
    private Intent pendingIntent;
    AdRequest adRequest;
    LinearLayout.LayoutParams cancelAdsParams;
    ImageView cancelAdsButton;
    /**
     * Name of the preferences file holding FIRST_TIME_CLICKED, SAVE_COUNT, DONT_SHOW_AGAIN,
     * REFRESH_EFFECTS and showTutonLaunch.
     */
    String prefsFileName = "MainActivityPrefFileOveram";

    LinearLayout.LayoutParams gridParams;
    /**
     * View tags: onClick and onTouch tell buttons apart by comparing v.getTag().toString() with
     * these strings, so each button needs a tag.
     */
    String shopTag="shop";
    String revertTag="revertTag";
    String blurModeTag="blurMode";
    String magnifyTag="magnify";
    /**
     * Also passed to ApplyTask as its action, where it selects the high-resolution export path,
     * distinct from the plain "apply" save.
     */
    String applyTag="applyShape";
    String saveTag="save";
    /**
     * Actions that onShapeAction forwards to the ShapeEditView for rotating instead of opening the
     * shape picker.
     */
    String rotationMinusTag="rotationMinus";
    String rotationPlusTag="rotationPlus";

    ImageView storeButton;
    ImageView revertButton;
    ImageView blurModeButton;
    ImageView magnifyButton;
    ImageView applyButton;
    ImageView saveButton;

    LinearLayout.LayoutParams revertParams;
    LinearLayout.LayoutParams storeParams;
    LinearLayout.LayoutParams applyParams;

    LinearLayout.LayoutParams magnifyParams;
    LinearLayout.LayoutParams blurModeParams;

    LinearLayout.LayoutParams saveParams;
    LinearLayout.LayoutParams extraButtonParams;
    RelativeLayout.LayoutParams bottomParams;

    RelativeLayout imagesLayout;
    LinearLayout topImagesContainer;
    HorizontalScrollView topScroll;

    /**
     * Tool names that LevelOneFragment sends to onLevel1Clicked and that currentTool is compared
     * with throughout.
     */
    String blurTag="blur";
    String strokeWidthTag="strokeWidth";
    String glowTag="glow";
    String tutorialsTag="tutorials";
    String shapesTag="shapes";
    String colorOverlayTag="colorOverlay";
    String effectsTag="effects";
    String cancelAdsTag="cancelAds";

    int secondaryRequestCode =2;
    /**
     * Request code passed to startActivityForResult whenever the purchase screen is opened.
     */
    int purchaseRequestCode =1;
    /**
     * Last blur amount and strength the user set; -1000 means none, and restoreSeekValues copies
     * them into seekCurrentValues when the blur tool opens.
     */
    int blurAmount=-1000;
    int blurStrength=-1000;
    boolean applyEnabled=true;
    static {
        // The native "EditFilters" library is loaded only when OpenCVLoader.initDebug reports that
        // OpenCV itself loaded; otherwise neither is tried again here.
        if (OpenCVLoader.initDebug()){
            try{
                System.loadLibrary("EditFilters");
                Log.i("", "Successfully Loaded Libraries");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Gate for the save button; ApplyTask clears it during a run so a second save cannot start.
     */
    boolean saveEnabled=true;
    /**
     * Cleared on each tool change and on back press; onBackPressed checks it after the seek panel
     * and before the shape picker.
     */
    boolean pickerOpen=false;
    /**
     * Last colour-overlay and glow amounts the user set, -1000 when unset; they are reset whenever
     * a new shape is chosen or the image is reverted.
     */
    int overlayAmount=-1000;
    int glowAmount=-1000;
    String currentEffectName="no effect";
    /**
     * Sentinel effect name: onEffectSelected maps it to a null script path, and ApplyTask uses it
     * to tell a plain image from one with an effect.
     */
    String noEffectName="no effect";
    /**
     * Effect ids as sent by the effects panel; onEffectSelected compares them as strings and maps
     * each to a script file, ids 19 to 31 being the paid set.
     */
    String effectId1="1";  //street_1_7
    String effectId2="2";  //fx_10_4
    String effectId3="3";  //fx_10_5
    String effectId4="4";  //grayScript
    String effectId5="5";  //"selfie_1_4";
    String effectId6="6";  //"selfie_1_8";
    String effectId7="7";  //"street_1_3";
    String effectId8="8";  //"fx_3_1";
    String effectId9="9";  //"street_1_9";
    String effectId10="10";  //"street_1_8";
    String effectId19="19";  //"grayScript";
    String effectId20="20";  //"fx_19_6";
    String effectId21="21";  //"fx_19_2";
    String effectId22="22";  //"fx_13_7";
    String effectId23="23";  //"sketch";
    String effectId24="24";  //"fx_14_1";
    String effectId25="25";  //"fx_14_5";
    String effectId26="26";  //"fx_14_2";
    String effectId27="27";  //"fx_12_1";
    String effectId28="28";  //"mono_5";
    String effectId29="29";  //"fx_12_3";
    String effectId30="30";  //"fx_13_2";
    String effectId31="31";  //"colorSketch";

    /**
     * Single dialog field reused by every prompt; each new prompt replaces the reference, so onOk
     * and onCancel read flags rather than the dialog to know which prompt answered.
     */
    MessageDialog dialog;
    /**
     * True after a paid effect (id 19 to 31) is picked while ads are enabled; the save and apply
     * buttons then open the purchase screen instead of running ApplyTask.
     */
    boolean isPaidEffectClicked=false;
    boolean adFailed=false;
    /**
     * True unless FIRST_TIME_CLICKED is stored as true; it lets the one-time purchase prompt in
     * onEffectSelected appear and is cleared once that prompt is answered.
     */
    boolean firstTimePaid=true;
    /**
     * Set while the rating prompt is showing, so onOk opens the store page and onCancel only
     * records that it should not be shown again.
     */
    boolean fromRateUs=false;
    /**
     * Set by the save button before its ApplyTask, so onActionFinished opens ShareActivity instead
     * of only showing a saved toast.
     */
    boolean shareAfterSave = false;
    LinearLayout adsContainer;
    /**
     * Set while the revert prompt is showing; onOk then runs the revert task and onCancel just
     * resets the revert icon.
     */
    boolean isRevertClicked=false;

    /**
     * Shows the blocking progress dialog for the duration of an AsyncTask whose background step
     * returns null straight away, then dismisses it.
     */
    public class LoadingTask extends AsyncTask {
        String tag;
        String mode;

        public LoadingTask (String tagIn,String action)
        {
            tag=tagIn;
            mode=action;
            // Each task constructor replaces the activity-wide progressDialog, so the dialog a
            // task dismisses is whichever one the field holds when that task finishes.
            progressDialog=new CustomProgressDialog(MainActivity.this);
        }
        @Override
        protected void onPreExecute() {
            try {

                // The dialog is sized to the whole screen and made uncancelable, so touches and
                // back presses cannot reach the controls while work is running.
                progressDialog.setSpinnerVisible(true);
                progressDialog.setSize(screenWidth, screenHeight);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The tasks are declared raw and are always executed with new Void[0], so the cast to
            // Void[] succeeds and the typed helper gets an empty array.
            return runInBackground((Void[]) params);
        }

        protected Void runInBackground(Void... params)
        {
            return null;
        }
        /**
         * Runs on the UI thread after the background step; dismissal is guarded because the dialog
         * may already be gone or never shown.
         */
        protected void onLoadFinished(Void result) {
            super.onPostExecute(result);
            try{
                if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
            }catch(Exception e){e.printStackTrace();}

        }

        @Override
        protected void onPostExecute(Object result) {
            onLoadFinished((Void) result);
        }
    }

    boolean storePending=false;
    /**
     * Renders a blur preview on a worker thread by calling ShapeEditView.applyEffect with a blur
     * kind and its amount and strength, holding seekIdle false for the duration.
     */
    public class EffectTask extends AsyncTask {
        String effectName;
        int amount;
        int strength;

        public EffectTask (String name,int one,int two)
        {
            this.effectName=name;
            this.amount=one;
            this.strength=two;
            progressDialog=new CustomProgressDialog(MainActivity.this);
        }
        @Override
        protected void onPreExecute() {
            try {
                // Cleared before the dialog appears so that a tool change during the render does
                // not queue another preview.
                seekIdle=false;

                progressDialog.setSpinnerVisible(true);
                progressDialog.setSize(screenWidth, screenHeight);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return applyEffectInBackground((Void[]) params);
        }

        protected Void applyEffectInBackground(Void... params)
        {
            try
            {
                // The null and false arguments are passed as-is to applyEffect; any exception is
                // printed and the task still finishes normally.
                if (effectView!=null)effectView.applyEffect(effectName,amount,strength,null,false);
            }catch (Exception e){e.printStackTrace();}
            return null;
        }
        protected void onEffectFinished(Void result) {
            super.onPostExecute(result);
            try{
                if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
                // seekIdle is restored on both the normal and the exception path, since a stuck
                // false would block every later blur preview.
                seekIdle=true;
            }catch(Exception e){
                seekIdle=true;
                e.printStackTrace();}

        }

        @Override
        protected void onPostExecute(Object result) {
            onEffectFinished((Void) result);
        }
    }

    /**
     * Does the render, save, export or revert work off the UI thread; the action string picks the
     * work and effectPath is the effect script path relative to the app files directory, or null
     * when no script applies.
     */
    public class ApplyTask extends AsyncTask {
        String effectPath;
        String action;

        public ApplyTask (String tagIn,String action)
        {
            this.effectPath=tagIn;
            this.action=action;
            progressDialog=new CustomProgressDialog(MainActivity.this);
        }
        @Override
        protected void onPreExecute() {
            try {
                Log.i("MainActivity", "tag in asynctask" + action);
                // All three gates are closed before the dialog shows, so a quick second tap on
                // save or apply cannot start an overlapping task; onActionFinished reopens them.
                saveEnabled = false;
                actionsEnabled = false;
                applyEnabled = false;
                progressDialog.setSpinnerVisible(true);
                progressDialog.setSize(screenWidth, screenHeight);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } catch (Exception e) {e.printStackTrace();}
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runActionInBackground((Void[]) params);
        }

        protected Void runActionInBackground(Void... params)
        {
            try{
                if (effectView != null) {
                    // Revert clears the shape (type -1), the effect name and the even-odd fill,
                    // and sets an empty bitmap labelled with the no-effect name.
                    if (action.equals("revert")) {
                        effectView.setType(-1);
                        effectView.effectName=null;
                        effectView.evenOddFill=false;
                        effectView.setBitmap(null,"no effect");
                    } else {
                        // A script path is set: "execute" previews it, "apply" saves the render
                        // and applyTag exports it at full size.
                        if (effectPath != null) {

                            if (action.equals("execute")) {
                                // getFilesDir() plus a script path such as "/scripts/sketch.txt"
                                // gives the file inside the app's internal storage; the rendered
                                // bitmap becomes the effect layer under currentEffectName.
                                Bitmap temp=processor.renderBitmap(-1, null, getFilesDir()+effectPath, getApplicationContext(), null, "execute");
                                effectView.setBitmap(temp,currentEffectName);
                            } else if (action.equals("apply")){
                                // In "apply" mode the render is called with no script path;
                                // saveToGallery returns the saved file path, which
                                // onActionFinished checks for null to decide between success and
                                // error.
                                Bitmap temp=processor.renderBitmap(-1, null, null, getApplicationContext(), null,"apply");
                                if (temp!=null)Log.i("MainActivity","+++++++++++temp!=null  save  1 ");
                                if (temp==null)Log.i("MainActivity","-----------temp==null  save 1 ");
                                savedImagePath =effectView.saveToGallery(temp);
                                // SAVE_COUNT is read and written back plus one on each gallery
                                // save; maybeShowRateUs uses this count to decide when to show the
                                // rating prompt.
                                if(prefsEditor != null) prefsEditor.putInt("SAVE_COUNT", prefs.getInt("SAVE_COUNT", 0) + 1).apply();

                            }else if (action.equals(applyTag)){
                                Bitmap temp=processor.renderBitmap(-1, null, null, getApplicationContext(), null,"apply");
                                if (temp!=null)Log.i("MainActivity","+++++++++++temp!=null  1 ");
                                if (temp==null)Log.i("MainActivity","---------------temp==null  1 ");
                                // The export is followed by the same clearing steps as revert, so
                                // after applying, the screen starts again with no shape and no
                                // effect.
                                savedImagePath =effectView.exportHighRes(temp);
                                effectView.setType(-1);
                                effectView.effectName=null;
                                effectView.evenOddFill=false;
                                effectView.setBitmap(null,"no effect");
                            }

                        }
                        else if (effectPath==null && currentEffectName.equals(noEffectName))
                        {
                            if (action.equals("execute")) {
                                effectView.setBitmap(null,currentEffectName);
                            } else if (action.equals("apply")){
                                savedImagePath =effectView.saveToGallery(null);
                                if(prefsEditor != null) prefsEditor.putInt("SAVE_COUNT", prefs.getInt("SAVE_COUNT", 0) + 1).apply();

                            }else if (action.equals(applyTag)){
                                savedImagePath =effectView.exportHighRes((Bitmap) null);
                                effectView.setType(-1);
                                effectView.effectName=null;
                                effectView.evenOddFill=false;
                                effectView.setBitmap(null,"no effect");
                            }

                        }
                        else
                        {
                            // Reached when no script path is set but currentEffectName is not the
                            // no-effect name; "execute" does nothing in this branch.
                            if (action.equals("apply")) {

                                savedImagePath = effectView.saveToGallery(null);
                                if (prefsEditor != null)
                                    prefsEditor.putInt("SAVE_COUNT", prefs.getInt("SAVE_COUNT", 0) + 1).apply();

                            } else if (action.equals(applyTag)) {
                                Bitmap temp = null;
                                if (effectPath != null) {
                                    temp = processor.renderBitmap(-1, null, null, getApplicationContext(), null, "apply");
                                    Log.i("MainActivity", "++++++++++++temp!=null  3 ");
                                } else {
                                    Log.i("MainActivity", "---------temp==null  3 ");
                                }
                                savedImagePath = effectView.exportHighRes(temp);
                                effectView.setType(-1);
                                effectView.effectName = null;
                                effectView.evenOddFill = false;
                                effectView.setBitmap(null, "no effect");
                            }
                        }
                    }
                }
            }catch(Exception e){e.printStackTrace();}
            return null;
        }
        /**
         * Runs on the UI thread; it dismisses the dialog, reports a save or starts sharing, and
         * after revert or export it resets every stored tool value to the -1000 sentinel.
         */
        protected void onActionFinished(Void result) {
            super.onPostExecute(result);
            if (result!=null && result.equals("hdException")) Toast.makeText(getApplicationContext(), "Exception calling execute on master : ", Toast.LENGTH_LONG).show();
            try{
                if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
                // For "apply" a non-null path means the save worked; a null path shows the error
                // toast unless a paid effect is the current one.
                if(action.equals("apply")){

                    if (savedImagePath!=null){


                        // ShareActivity receives the saved file under the key
                        // "imageToShareAddress"; the path and the share flag are cleared after the
                        // launch so the next save starts clean.
                        if(shareAfterSave){
                            Intent sharingIntent = new Intent(MainActivity.this.getApplicationContext(), ShareActivity.class);
                            sharingIntent.putExtra("imageToShareAddress", savedImagePath);
                            startActivity(sharingIntent);
                            savedImagePath =null;
                            shareAfterSave =false;
                            maybeShowRateUs();
                        }else {
                            // The rating check runs before the toast, using the SAVE_COUNT the
                            // background step has just raised.
                            maybeShowRateUs();
                            Toast.makeText(MainActivity.this.getApplicationContext(), "Image saved to Gallery", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else if (savedImagePath==null && !isPaidEffectClicked)Toast.makeText(MainActivity.this.getApplicationContext(),"Some error occured while saving",Toast.LENGTH_SHORT).show();

                }
                else if (action.equals("revert") || action.equals(applyTag))
                {
                    Log.i("MainActivity","do in bg, apply 4");
                    if (revertButton!=null)revertButton.setImageResource(R.drawable.revert);
                    if (blurModeButton!=null)blurModeButton.setImageResource(R.drawable.blur_mode);

                    isRevertClicked =false;
                    strokeAlpha =-1000;
                    strokeWidth =-1000;
                    shapeSize =-1000;
                    glowAmount =-1000;
                    overlayAmount =-1000;
                    blurAmount =-1000;
                    blurStrength =-1000;
                    seekCurrentValues[0] =-1000;
                    seekCurrentValues[1] =-1000;
                    currentEffectName=noEffectName;
                    saveEnabled=true;
                    applyEnabled=false;
                    actionsEnabled=true;
                    seekIdle=true;
                    // Clears this task's own path and the activity's scriptPath, so a later save
                    // or apply runs without the old effect script.
                    effectPath=null;
                    scriptPath=null;
                    currentTool=null;
                    previewEnabled=true;
                    isPaidEffectClicked=false;
                    invertBlur=false;
                    currentEffect=null;

                }
                // Runs for every action, pairing with onPreExecute, so the buttons are usable
                // again once any task ends.
                actionsEnabled=true;
                saveEnabled=true;
                applyEnabled=true;
            }catch(Exception e)
            {
                saveEnabled=true;
                actionsEnabled=true;
                applyEnabled=true;
                shareAfterSave =false;
                savedImagePath =null;
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            onActionFinished((Void) result);
        }
    }

    /**
     * Tints: activeColor for dialog titles, inactiveColor for idle top-bar buttons, pressedColor
     * while a button is held down in onTouch.
     */
    int activeColor = Color.argb(255, 30, 160, 180);  //red-green-blue-- teal
    int inactiveColor = Color.argb(255, 110, 110, 110);
    int pressedColor = Color.argb(255, 0, 182, 153);
    /**
     * Builds the screen in a set order: layout and containers, screen size, the two stacked image
     * views, ad state, button sizes, the ad banner, preferences, the top-bar buttons and finally
     * the first tool panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Called with the activity's Application and the hash key from AppConstants2 before any
        // view work begins.
        AppInitializer.initialize(getApplication(), AppConstants2.hashKey);


        seekContainer=(LinearLayout)findViewById(R.id.seekFragment);
        mainParent=(RelativeLayout)findViewById(R.id.mainParent);
        level1Container=(LinearLayout)findViewById(R.id.level1Fragment);
        shapeContainer = (LinearLayout) findViewById(R.id.shapeParentFragment);
        imagesLayout=(RelativeLayout)findViewById(R.id.ImageViews);
        topImagesContainer=(LinearLayout)findViewById(R.id.topImagesContainer);


        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel size of the default display; all sizes below are fractions of the width.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // canvasView is added before effectView, so in the RelativeLayout the effect view is drawn
        // on top; initialize then links it to the canvas and to this activity as its owner.
        canvasView=new CanvasView(getApplicationContext());
        effectView=new ShapeEditView(getApplicationContext());
        imagesLayout.addView(canvasView);
        imagesLayout.addView(effectView);
        try{
            effectView.initialize(canvasView,this);
        }catch(Exception e){e.printStackTrace();}

        SharedPreferences pref= getSharedPreferences("Shared_pref_online", 0);
        if(pref.getBoolean("addRemoved", false))
        {
            adsEnabled=false;
            adRemoved=true;
        }
        else
        {
            adsEnabled=true;
            adRemoved=false;
        }
        // Worked numbers for a 1080 px wide screen: sideMargin 81, buttonSize 108, topGap 10;
        // topBarHeight is 196.36 + 33 + 20*density, which is 289.36 at density 3.
        sideMargin = screenWidth * 3/40;
        buttonSize = screenWidth/10;
        topGap = screenWidth/99;
        topBarHeight = screenWidth / 11.0 * 2 + (screenWidth * 3) / 98 + 20 * getResources().getDisplayMetrics().density;

        // The cancel-ads button is a square of screenWidth/12 (90 px at 1080 px), tinted black and
        // handled by this activity's onClick.
        cancelAdsParams=new LinearLayout.LayoutParams(screenWidth/12,screenWidth/12);
        cancelAdsButton=(ImageView)findViewById(R.id.cancelADS);
        cancelAdsButton.setTag(cancelAdsTag);
        cancelAdsButton.setColorFilter(Color.argb(255,0,0,0));
        cancelAdsButton.setLayoutParams(cancelAdsParams);
        cancelAdsButton.setOnClickListener(this);

        adView = (AdView)findViewById(R.id.AdView);
        // The request registers a fixed set of devices as ad test devices before it is built.
        adRequest = new AdRequest.Builder().addTestDevice("48D4EB6FF93EC0D96EC03537E5677332").addTestDevice("2E7C6CBA97692B12A8B3C77BBDDCDAB6")
                .addTestDevice("260997C887644C967709FCC83EEFA32C")
                .addTestDevice("1F60016A301CF1E3C8C3E117F0CCA2EF")
                .build();
        adsContainer=(LinearLayout)findViewById(R.id.adsContainer);

        if(pref.getBoolean("addRemoved", false))
        {

            // With ads removed the banner is destroyed and the banner, container and cancel button
            // references are set to null, so each later null check skips them.
            try{
                if(adView != null) {
                    adView.destroy();
                    adView=null;
                }
                if(adsContainer != null) {
                    adsContainer.removeAllViews();
                    adsContainer=null;
                }
                if(cancelAdsButton != null) {
                    cancelAdsButton.setVisibility(View.GONE);
                    cancelAdsButton.setClickable(false);
                    cancelAdsButton.setEnabled(false);
                    cancelAdsButton=null;
                }
            }catch(Exception e){
            }

        }
        else {
            try {
                if (adView != null) {
                    // AdFailListener records a failed load so the cancel-ads button can react to
                    // it.
                    adView.setAdListener(new AdFailListener());
                    adView.loadAd(adRequest);
                }
            }catch(Exception e){
            }
        }
        // The render engine is created once here and used by each ApplyTask for preview, save and
        // export renders.
        processor = new RenderEngine();

        prefs = getSharedPreferences(prefsFileName, 0);
        prefsEditor=prefs.edit();
        // The default false means a missing key leaves firstTimePaid true, so the one-time
        // purchase prompt can still appear.
        if (prefs.getBoolean("FIRST_TIME_CLICKED",false)) firstTimePaid=false;
        else firstTimePaid=true;

        // With ads off no paid prompt is needed, so the stored flag is written as false.
        if (!adsEnabled)
        {
            prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
            prefsEditor.apply();
        }

        // Each top-bar button is a padded ImageView with a fixed id and a tag; store, revert and
        // blur mode use click listeners, while magnify, apply and save use this activity's onTouch
        // so they tint on press and act on release.
        storeButton=new ImageView(this);
        storeButton.setTag(shopTag);
        storeButton.setPadding(9,9,9,9);
        storeButton.setImageResource(R.drawable.store);
        storeButton.setId(51554);
        storeParams=new LinearLayout.LayoutParams(buttonSize,buttonSize);
        storeParams.leftMargin = sideMargin;
        storeParams.topMargin=topGap;
        storeButton.setOnClickListener(new StoreClickListener());
        storeButton.setLayoutParams(storeParams);
        revertButton=new ImageView(this);
        revertButton.setPadding(9,9,9,9);
        revertButton.setTag(revertTag);
        revertButton.setColorFilter(inactiveColor);
        revertButton.setImageResource(R.drawable.revert);
        revertButton.setId(51553);
        revertParams=new LinearLayout.LayoutParams(buttonSize,buttonSize);
        // Revert sits close to its left neighbour: sideMargin/14 is 5 px when sideMargin is 81.
        revertParams.leftMargin = sideMargin/14;
        revertParams.rightMargin = sideMargin;
        revertParams.topMargin = topGap;
        revertButton.setOnClickListener(new RevertClickListener());
        revertButton.setLayoutParams(revertParams);

        blurModeButton=new ImageView(this);
        blurModeButton.setPadding(9,9,9,9);
        blurModeButton.setTag(blurModeTag);
        blurModeButton.setColorFilter(inactiveColor);
        blurModeButton.setImageResource(R.drawable.blur_mode);
        blurModeButton.setId(51552);
        blurModeParams=new LinearLayout.LayoutParams(buttonSize,buttonSize);
        // Four thirds of sideMargin, for example (int)(81*4.0/3.0) = 108 px.
        blurModeParams.leftMargin = (int) ((sideMargin*4.0)/3.0);
        blurModeParams.rightMargin = sideMargin;
        blurModeParams.topMargin = topGap;
        blurModeButton.setOnClickListener(new BlurModeClickListener());
        blurModeButton.setLayoutParams(blurModeParams);


        magnifyButton=new ImageView(this);
        magnifyButton.setPadding(9,9,9,9);
        magnifyButton.setColorFilter(inactiveColor);
        magnifyButton.setImageResource(R.drawable.magnify);
        magnifyButton.setTag(magnifyTag);
        magnifyButton.setId(51551);
        magnifyParams=new LinearLayout.LayoutParams(buttonSize,buttonSize);
        magnifyParams.leftMargin = sideMargin;
        magnifyParams.rightMargin = sideMargin;
        magnifyParams.topMargin = topGap;
        magnifyButton.setLayoutParams(magnifyParams);
        magnifyButton.setOnTouchListener(this);


        applyButton = new ImageView(this);
        applyButton.setPadding(9,9,9,9);
        applyButton.setColorFilter(inactiveColor);
        applyButton.setImageResource(R.drawable.apply);
        applyButton.setTag(applyTag);
        applyButton.setId(51555);
        applyParams=new LinearLayout.LayoutParams(buttonSize,buttonSize);
        applyParams.leftMargin = (int) ((sideMargin*4.0)/3.0);
        applyParams.rightMargin = sideMargin;
        applyParams.topMargin = topGap;
        applyButton.setLayoutParams(applyParams);

        saveButton=new ImageView(this);
        saveButton.setPadding(8,8,8,8);
        saveButton.setId(51549);
        saveButton.setTag(saveTag);
        saveButton.setColorFilter(inactiveColor);
        saveParams=new LinearLayout.LayoutParams(buttonSize,buttonSize);
        extraButtonParams=new LinearLayout.LayoutParams(buttonSize,buttonSize);

        extraButtonParams.leftMargin =(int) ((sideMargin*4.0)/3.0);
        extraButtonParams.rightMargin = sideMargin;
        extraButtonParams.topMargin = topGap;
        // Save gets 1.5 times sideMargin on the left (121 px at 81) and half of it on the right
        // (40 px).
        saveParams.leftMargin = (int) (sideMargin*1.5);
        saveParams.rightMargin = sideMargin/2;
        saveParams.topMargin = topGap;
        saveButton.setLayoutParams(saveParams);
        saveButton.setImageResource(R.drawable.save);
        saveButton.setOnTouchListener(this);
        applyButton.setOnTouchListener(this);

        topImagesContainer.addView(revertButton);
        topImagesContainer.addView(blurModeButton);
        topImagesContainer.addView(applyButton);
        topImagesContainer.addView(saveButton);
        // the four above fill the width; store and magnify follow in the top row's scroll
        topImagesContainer.addView(storeButton);
        topImagesContainer.addView(magnifyButton);

        // A click listener that does nothing makes the seek container consume taps, so touches on
        // its empty area do not reach the image views underneath.
        seekContainer.setOnClickListener(new EmptyClickListener());

        // Every later lookup of the tool bar uses the tag "Level1Fragment", so the tag must match.
        getFragmentManager().beginTransaction().replace(R.id.level1Fragment,new LevelOneFragment(),"Level1Fragment").commit();

        // commit() writes the flag synchronously, where the other preference writes in this class
        // use apply().
        if(prefs.getBoolean("showTutonLaunch",true))prefsEditor.putBoolean("showTutonLaunch", false).commit();



    }//onCreate end

    /**
     * Does nothing on click; it exists only so the view it is attached to consumes taps.
     */
    class EmptyClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v){

        }
    }

    /**
     * currentTool is set before restoreSeekValues, which reads it; each branch then fills the seek
     * fields and replaces the seek panel, or shows a toast when the tool needs a shape that is not
     * there yet.
     */
    @Override
    public void onLevel1Clicked(String value) {
        currentTool=value;
        pickerOpen=false;
        restoreSeekValues();
        bottomParams = new RelativeLayout.LayoutParams(screenWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Blur starts with per-kind defaults, for example radial 18/70 and zoom 30/70, and both
        // bars at 50; a Gaussian preview at 50/50 starts only when previews are on and no blur
        // render is running.
        if (currentTool.equals(blurTag))
        {
            radialValues=new int[2];
            linearValues=new int[2];
            zoomValues=new int[2];
            medianValues=new int[2];
            gaussianValues=new int[2];
            seekCount=2;
            seekLabels=new String[2];
            seekLabels[0]="Amount";
            seekLabels[1]="Strength";

            zoomValues[0]=30;
            zoomValues[1]=70;
            radialValues[0]=18;
            radialValues[1]=70;

            linearValues[0]=25;
            linearValues[1]=70;
            medianValues[0]=50;
            medianValues[1]=50;

            seekValues=new int[2];
            seekValues[0]=50;
            seekValues[1]=50;
            gaussianValues[0]=50;
            gaussianValues[1]=50;
            if (previewEnabled && seekIdle)new EffectTask("Gaussianblur", 50, 50).execute(new Void[0]);
            getFragmentManager().beginTransaction().replace(R.id.seekFragment,new EffectEditorFragment(),"SeekBarFragment").commit();
        }
        else if (currentTool.equals(strokeWidthTag))
        {
            // Stroke needs a chosen shape (sourcePath not null); the width bar is the stroke width
            // times 5, so a width of 4.0 starts the bar at 20, and opacity starts at 100.
            if (effectView!=null) {
                if (effectView.sourcePath != null) {
                    seekCount = 2;
                    seekLabels = new String[2];
                    seekLabels[0] = "Width";
                    seekLabels[1] = "Opacity";
                    seekValues = new int[2];
                    seekValues[0] = (int) (effectView.strokeWidth *5.0);
                    seekValues[1] = 100;
                    getFragmentManager().beginTransaction().replace(R.id.seekFragment, new EffectEditorFragment(), "SeekBarFragment").commit();
                } else {
                    // Without a shape the panel is not opened, and the tool tag is passed back to
                    // LevelOneFragment.highlightItem.
                    Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Stroke", 200).show();
                    if (getFragmentManager().findFragmentByTag("Level1Fragment") != null)((LevelOneFragment) getFragmentManager().findFragmentByTag("Level1Fragment")).highlightItem(strokeWidthTag);
                }
            }
        }
        else if (currentTool.equals(glowTag))
        {
            // Glow also needs a chosen shape; it opens one "Amount" bar starting at 0.
            if (effectView!=null) {
                if (effectView.sourcePath!=null){
                    seekCount=1;
                    seekLabels=new String[2];
                    seekLabels[0]="Amount";
                    seekValues = new int[1];
                    seekValues[0]=0;
                    getFragmentManager().beginTransaction().replace(R.id.seekFragment, new EffectEditorFragment(), "SeekBarFragment").commit();
                }else {
                    Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Glow", 200).show();
                    if (getFragmentManager().findFragmentByTag("Level1Fragment") != null)
                        ((LevelOneFragment) getFragmentManager().findFragmentByTag("Level1Fragment")).highlightItem(glowTag);
                }
            }

        }
        else if (currentTool.equals(colorOverlayTag))
        {
            // Colour overlay opens one "Amount" bar at 0 and, unlike stroke and glow, does not
            // check for a shape.
            seekCount=1;
            seekLabels=new String[2];
            seekLabels[0]="Amount";
            seekValues = new int[1];
            seekValues[0]=0;
            getFragmentManager().beginTransaction().replace(R.id.seekFragment,new EffectEditorFragment(),"SeekBarFragment").commit();

        } else if (currentTool.equals(effectsTag)) {

            // The effects panel is opened with zero seek bars.
            seekCount = 0;
            getFragmentManager().beginTransaction().replace(R.id.seekFragment, new EffectEditorFragment(), "SeekBarFragment").commit();

        } else if (currentTool.equals(shapesTag)) {

            // With a shape chosen, the "Size" bar starts at the view's current shape size; with
            // none, the shape picker is opened in the shape container instead.
            if (effectView!=null) {
                if (effectView.sourcePath != null){
                seekCount=1;
                seekLabels=new String[1];
                seekLabels[0]="Size";
                    seekValues = new int[1];
                    seekValues[0] = effectView.getSeekbarShapeSize();
                    getFragmentManager().beginTransaction().replace(R.id.seekFragment, new EffectEditorFragment(), "SeekBarFragment").commit();
                }
                else {
                    getFragmentManager().beginTransaction().replace(R.id.shapeParentFragment,new ShapeCategoryFragment2(),"ShapeCategory").commit();
                }
            }
        }
        else if (currentTool.equals(tutorialsTag)){}

    }

    /**
     * Copies the stored value for the current tool into seekCurrentValues, or -1000 when none is
     * stored; for stroke width it re-reads the view, so a view width of 3.5 gives (int)(3.5*5.0) =
     * 17 as long as a width had been set before.
     */
    void restoreSeekValues (){
        if (currentTool.equalsIgnoreCase(strokeWidthTag)){
            if (strokeWidth!=-1000){
                if (effectView!=null)strokeWidth=(int)(effectView.strokeWidth * 5.0F);
                seekCurrentValues[0]=strokeWidth;
            }
            else seekCurrentValues[0]=-1000;
            if (strokeAlpha!=-1000)
                seekCurrentValues[1]=strokeAlpha;
            else seekCurrentValues[1]=-1000;
        }
        else if (currentTool.equalsIgnoreCase(glowTag))
        {
            if (glowAmount!=-1000)
                seekCurrentValues[0]=glowAmount;
            else
                seekCurrentValues[0]=-1000;
        }
        else if (currentTool.equalsIgnoreCase(colorOverlayTag))
        {
            if (overlayAmount!=-1000)
                seekCurrentValues[0]=overlayAmount;
            else
                seekCurrentValues[0]=-1000;
        }
        else if (currentTool.equalsIgnoreCase(blurTag))
        {
            if (blurAmount!=-1000)
                seekCurrentValues[0]=blurAmount;
            else
                seekCurrentValues[0]=-1000;
            if (blurStrength!=-1000)
                seekCurrentValues[1]=blurStrength;
            else
                seekCurrentValues[1]=-1000;
        }
        else if (currentTool.equalsIgnoreCase(shapesTag))
        {
            if (shapeSize!=-1000)
                seekCurrentValues[0]=shapeSize;
            else
                seekCurrentValues[0]=-1000;
        }
    }

    /**
     * Stored slider values for shape size, stroke opacity and stroke width, -1000 when unset; they
     * are reset when a new shape is chosen or the image is reverted or exported.
     */
    int shapeSize=-1000;
    int strokeAlpha=-1000;
    int strokeWidth=-1000;
    /**
     * Path returned by the last save or export, checked by onActionFinished and handed to
     * ShareActivity.
     */
    String savedImagePath=null;
    /**
     * True while the blur is inverted; flipped by BlurModeClickListener and reset after revert or
     * export.
     */
    boolean invertBlur=false;
    /**
     * Called by the seek panel with an event name, the bar label and its value; stroke, glow,
     * overlay and size changes go to the view on every call, while blur only renders when the
     * event is "onStopTrack", so dragging only updates stored numbers.
     */
    @Override
    public void onSeekbarChanged(String event,String tag,int value) {

        if (currentTool !=null) {
            if (currentTool.equalsIgnoreCase(strokeWidthTag)) {
                if (tag.equalsIgnoreCase("Width"))
                {
                    strokeWidth = value;
                    effectView.setStrokeWidth(strokeWidth);
                    seekCurrentValues[0]=value;
                }
                else  if (tag.equalsIgnoreCase("Opacity"))
                {
                    strokeAlpha= value;
                    effectView.setStrokeAlpha(strokeAlpha);
                    seekCurrentValues[1]=value;
                }
            } else if (currentTool.equalsIgnoreCase(blurTag)) {
                Log.i("Main"," Seekchange    ");
                 // For blur, a tag of "Amount" updates slot 0 and any other tag updates slot 1 of
                 // both seekCurrentValues and the pair for currentEffect.
                 if (tag.equalsIgnoreCase("Amount")) {
                     blurAmount = value;
                     seekCurrentValues[0]=value;
                     if (currentEffect!=null) {
                         // The first match wins, so a currentEffect containing "Radial" is treated
                         // as radial even if it also contains a later name.
                         if (currentEffect.contains("Radial")) {
                             radialValues[0] = value;
                             if (event.equals("onStopTrack")) new EffectTask("Radial", radialValues[0], radialValues[1]).execute(new Void[0]);
                         } else if (currentEffect.contains("Zoom")) {
                             zoomValues[0] = value;
                             if (event.equals("onStopTrack")) new EffectTask("Zoom", zoomValues[0], zoomValues[1]).execute(new Void[0]);
                         } else if (currentEffect.contains("Linear")) {
                             linearValues[0] = value;
                             if (event.equals("onStopTrack"))new EffectTask("Linear", linearValues[0], linearValues[1]).execute(new Void[0]);
                         } else if (currentEffect.contains("Median")) {
                             medianValues[0] = value;
                             if (event.equals("onStopTrack"))new EffectTask("Median", medianValues[0], medianValues[1]).execute(new Void[0]);
                         } else if (currentEffect.contains("Gaussian")) {
                             gaussianValues[0] = value;
                            if (event.equals("onStopTrack"))new EffectTask("Gaussian", gaussianValues[0], gaussianValues[1]).execute(new Void[0]);
                         }
                     }else {
                         // With no blur kind picked yet, releasing the amount bar renders a
                         // Gaussian blur with that amount and strength 0; strength changes in that
                         // state are only stored.
                         if (event.equals("onStopTrack"))new EffectTask("Gaussian", value, 0).execute(new Void[0]);
                     }
                }
                else {
                blurStrength=value;
                seekCurrentValues[1]=value;
                if (currentEffect!=null) {
                    if (currentEffect.contains("Radial")) {
                        radialValues[1] = value;
                        if (event.equals("onStopTrack")) new EffectTask("Radial", radialValues[0], radialValues[1]).execute(new Void[0]);
                    } else if (currentEffect.contains("Zoom")) {
                        zoomValues[1] = value;
                        if (event.equals("onStopTrack")) new EffectTask("Zoom", zoomValues[0], zoomValues[1]).execute(new Void[0]);
                    } else if (currentEffect.contains("Linear")) {
                        linearValues[1] = value;
                        if (event.equals("onStopTrack")) new EffectTask("Linear", linearValues[0], linearValues[1]).execute(new Void[0]);
                    } else if (currentEffect.contains("Median")) {
                        medianValues[1] = value;
                        if (event.equals("onStopTrack")) new EffectTask("Median", medianValues[0], medianValues[1]).execute(new Void[0]);
                    } else if (currentEffect.contains("Gaussian")) {
                        gaussianValues[1] = value;
                        if (event.equals("onStopTrack")) new EffectTask("Gaussian", gaussianValues[0], gaussianValues[1]).execute(new Void[0]);
                    }
                }
                }
            }

            else if (currentTool.equalsIgnoreCase(glowTag)) {
                if (tag.equalsIgnoreCase("Amount")) {
                    glowAmount= value;
                    effectView.setGlowAmount(glowAmount);
                    seekCurrentValues[0]=value;
                }
            } else if (currentTool.equalsIgnoreCase(colorOverlayTag)) {
                if (tag.equalsIgnoreCase("Amount")) {
                    overlayAmount = value;
                    effectView.setOverlayAlpha(overlayAmount);
                    seekCurrentValues[0]=value;
                }
            }else if (currentTool.equalsIgnoreCase(shapesTag)) {
                if (tag.equalsIgnoreCase("Size")) {
                    shapeSize= value;
                    effectView.setSeekbarShapeSize(shapeSize);
                    seekCurrentValues[0]=value;
                }
            }
        }

    }

    /**
     * Called when a blur kind is picked in the panel; it records the kind and its two values as
     * both the bar positions and the stored blur values, then renders at once without checking
     * seekIdle; seekValues must already have two slots, as the blur branch of onLevel1Clicked
     * creates.
     */
    @Override
    public void onBlurSelected(String tag, int first, int second) {

        currentEffect=tag;
        seekValues[0]=first;
        seekValues[1]=second;
        blurAmount=first;
        blurStrength=second;
        Log.i("MainActivity"," tag   "+tag + "  "+first + "  "+second);

        new EffectTask(currentEffect, first, second).execute(new Void[0]);
    }




    /**
     * A 150 ms slide with an anticipating start; SeekCloseListener removes the seek fragment only
     * when the animation ends, so it stays visible while it slides.
     */
    void slideOutSeekBar ()
    {
        Animation slideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
        slideAnim.setDuration(150);
        slideAnim.setInterpolator(new AnticipateInterpolator());
        if(seekContainer != null)seekContainer.startAnimation(slideAnim);
        slideAnim.setAnimationListener(new SeekCloseListener());
    }

    /**
     * A 250 ms slide for the shape picker; ShapeCloseListener removes the fragment at the end.
     */
    void slideOutShapePicker ()
    {
        Animation slideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down);
        slideAnim.setDuration(250);
        if(shapeContainer != null)shapeContainer.startAnimation(slideAnim);
        slideAnim.setAnimationListener(new ShapeCloseListener());
    }
    /**
     * Back closes, in this order, an open seek panel, a picker flagged by pickerOpen, or the shape
     * picker; only when none is showing does it ask whether to leave the screen.
     */
    @Override
    public void onBackPressed (){
        if (getFragmentManager().findFragmentByTag("SeekBarFragment")!=null)
        {
            if (getFragmentManager().findFragmentByTag("Level1Fragment")!=null)((LevelOneFragment)getFragmentManager().findFragmentByTag("Level1Fragment")).highlightItem(currentTool);
            slideOutSeekBar();
        }
        else if (pickerOpen){
            slideOutSeekBar();
            pickerOpen=false;
        }
        else if (getFragmentManager().findFragmentByTag("ShapeCategory")!=null){
            if (getFragmentManager().findFragmentByTag("Level1Fragment")!=null)((LevelOneFragment)getFragmentManager().findFragmentByTag("Level1Fragment")).highlightItem(currentTool);
            slideOutShapePicker ();
        }
        else {
            try {
                dialog=new MessageDialog(this,R.style.Theme_Custom_Dialog);
                dialog.setCancelable(true);
                dialog.setShowCancel(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
                dialog.setScreenWidth(screenWidth);
                dialog.setTitleColor(activeColor);
                dialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
                dialog.setScreenHeight(screenHeight);
                try{
                    // The title comes from a string resource, with a plain fallback if the lookup
                    // throws.
                    StringBuilder sb = new StringBuilder(getText(R.string.exit).length());
                    sb.append(getText(R.string.exit));
                    dialog.setTitle(sb.toString());
                }catch(Exception e){
                    dialog.setTitle("Exit");
                }
                // No prompt flag is set for this dialog, so OK reaches the last branch of onOk and
                // goes back to FrontPageActivity.
                dialog.setMessage("Go back to the main page?");
                dialog.show();
            }catch(Exception e){e.printStackTrace();}
        }

    }
    /**
     * Script path of the current effect relative to the files directory, or null for no effect;
     * the save and apply buttons pass it to ApplyTask.
     */
    String scriptPath=null;
    /**
     * Maps an effect id to its script file, marks ids 19 to 31 as paid while ads are on, may show
     * the one-time purchase prompt, and always starts a preview render; an id that matches none of
     * the branches leaves scriptPath as it was.
     */
    @Override
    public void onEffectSelected(String effectName) {
        isPaidEffectClicked=false;
        this.currentEffectName=effectName;
        if (effectView!=null) {

            // The no-effect name gives a null path, which sends ApplyTask to its branch that
            // removes the effect layer.
            if (effectName.equals(noEffectName)) {
                scriptPath=null;
            }
            else if (effectName.equals(effectId1))// street_1_7
                scriptPath="/scripts/street_1_7.txt";
            else if (effectName.equals(effectId2))// fx_10_4
                scriptPath="/scripts/fx_10_4.txt";
            else if (effectName.equals(effectId3))// fx_10_5
                scriptPath="/scripts/fx_10_5.txt";
            else if (effectName.equals(effectId4)) //grayScript
                scriptPath="/scripts/grayScript.txt";
            else if (effectName.equals(effectId5)) // selfie_1_4
                scriptPath="/scripts/selfie_1_4.txt";
            else if (effectName.equals(effectId6)) // selfie_1_8
                scriptPath="/scripts/selfie_1_8.txt";
            else if (effectName.equals(effectId7)) // street_1_3
                scriptPath="/scripts/street_1_3.txt";
            else if (effectName.equals(effectId8)) // fx_3_1
                scriptPath="/scripts/fx_3_1.txt";
            else if (effectName.equals(effectId9)) // street_1_9
                scriptPath="/scripts/street_1_9.txt";
            else if (effectName.equals(effectId10)) // street_1_8
                scriptPath="/scripts/street_1_8.txt";

            else if (effectName.equals(effectId19))  // grayScript
            {
                // The paid flag is set only while ads are enabled and not removed; after the
                // purchase the same ids act like the free ones.
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                // Id 19 uses the same script as the free id 4; only the paid flag and the shape
                // toast differ.
                scriptPath="/scripts/grayScript.txt";
                if (effectView!=null){
                    // The toast only warns: the render below still runs without a shape.
                    if (effectView.sourcePath==null)Toast.makeText(getApplicationContext(),"Please choose a shape to see the effect",Toast.LENGTH_SHORT).show();
                }
            }
            else if (effectName.equals(effectId20))  // fx_19_6
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                scriptPath="/scripts/fx_19_6.txt";
            }
            else if (effectName.equals(effectId21))  // fx_19_2
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                scriptPath="/scripts/fx_19_2.txt";
            }
            else if (effectName.equals(effectId22))  // fx_13_7
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                scriptPath="/scripts/fx_13_7.txt";
            }
            else if (effectName.equals(effectId23))  // "sketch"
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                if (effectView!=null){
                    if (effectView.sourcePath==null)Toast.makeText(getApplicationContext(),"Please choose a shape to see the effect",Toast.LENGTH_SHORT).show();
                }
                scriptPath="/scripts/sketch.txt";
            }
            else if (effectName.equals(effectId24))  // fx_14_1
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                scriptPath="/scripts/fx_14_1.txt";
            }
            else if (effectName.equals(effectId25))  // fx_14_5
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                scriptPath="/scripts/fx_14_5.txt";
            }
            else if (effectName.equals(effectId26))  // fx_14_2
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                scriptPath="/scripts/fx_14_2.txt";
            }
            else if (effectName.equals(effectId27))  // fx_12_1
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                scriptPath="/scripts/fx_12_1.txt";
            }
            else if (effectName.equals(effectId28))  // mono_5
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                if (effectView!=null){
                    if (effectView.sourcePath==null)Toast.makeText(getApplicationContext(),"Please choose a shape to see the effect",Toast.LENGTH_SHORT).show();
                }
                scriptPath="/scripts/mono_5.txt";
            }
            else if (effectName.equals(effectId29))  // fx_12_3
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                scriptPath="/scripts/fx_12_3.txt";
            }
            else if (effectName.equals(effectId30))  // fx_13_2
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                scriptPath="/scripts/fx_13_2.txt";
            }
            else if (effectName.equals(effectId31))  //    color sketch
            {
                if (adsEnabled && !adRemoved)isPaidEffectClicked=true;
                else isPaidEffectClicked=false;
                if (effectView!=null){
                    if (effectView.sourcePath==null)Toast.makeText(getApplicationContext(),"Please choose a shape to see the effect",Toast.LENGTH_SHORT).show();
                }
                scriptPath="/scripts/colorSketch.txt";
            }

            // The purchase prompt shows only for a paid effect, when FIRST_TIME_CLICKED is true or
            // missing and firstTimePaid is still set; it cannot be dismissed by back or an outside
            // touch.
            if (isPaidEffectClicked && prefsEditor !=null) {
                Log.i("MinActivity","1st lineee");
                if(prefs.getBoolean("FIRST_TIME_CLICKED",true))
                {
                    Log.i("MinActivity","2nd lineee");
                    if (firstTimePaid) {
                        try {
                            Log.i("MinActivity","3rd lineee");
                            dialog = new MessageDialog(MainActivity.this, R.style.Theme_Custom_Dialog);
                            dialog.setShowCancel(true);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
                            dialog.setScreenWidth(screenWidth);
                            dialog.setTitleColor(activeColor);
                            dialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
                            dialog.setScreenHeight(screenHeight);
                            try{
                                StringBuilder sb = new StringBuilder(getText(R.string.purchaseDialog).length());
                                sb.append(getText(R.string.purchaseDialog));
                                dialog.setTitle(sb.toString());
                            }catch(Exception e){
                                dialog.setTitle("Purchase");
                            }
                            dialog.setTitleSize(25);
                            dialog.setMessageSize(16);
                            dialog.setMessage("You will have to purchase these effects in order to save");
                            dialog.show();
                        }catch(Exception e){
                            Log.i("MinActivity","catch lineee");
                            e.printStackTrace();}
                    }

                }
            }

            // The preview is rendered for paid effects too; the payment check happens later, when
            // the user saves or applies.
            new ApplyTask(scriptPath, "execute").execute(new Void[0]);
        }
    }

    /**
     * The colour arrives as four comma-separated decimal numbers in alpha, red, green, blue order,
     * for example "255,30,160,180" becomes Color.argb(255, 30, 160, 180); it goes to the stroke,
     * overlay or glow colour by tool, and other tools ignore it.
     */
    @Override
    public void onColorSelected(String hex) {
        String[] colors=hex.split(",");
        if (currentTool.equals(strokeWidthTag)) {
            effectView.setPathColor(Color.argb(Integer.parseInt(colors[0]),Integer.parseInt(colors[1]), Integer.parseInt(colors[2]), Integer.parseInt(colors[3])));
        } else if (currentTool.equals(colorOverlayTag)) {
            effectView.setColorOverlay(Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]), Integer.parseInt(colors[3])));
        }else if (currentTool.equals(glowTag)) {
            effectView.setGlowColor(Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]), Integer.parseInt(colors[3])));
        }
    }

    /**
     * Only the cancel-ads button is wired to this listener; without a banner nothing happens, a
     * banner that loaded opens the purchase screen, and a failed one either shows a toast or opens
     * the purchase screen depending on the error code.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag().toString().equals(cancelAdsTag)) {
            try{
                if(adView != null)
                {
                    if(!adFailed) {
                        Intent iap_intent = new Intent(this, ItemPurchaseActivity.class);
                        iap_intent.putExtra("skuIntent", "ad_remover_new");
                        startActivity(iap_intent);
                    }
                    else
                    {
                        // error code 2: the ad failed because of the network
                        if (adErrorCode==2)
                        {
                            Toast.makeText(getApplicationContext(),"No internet Connection", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Intent iap_intent = new Intent(this, ItemPurchaseActivity.class);
                            iap_intent.putExtra("skuIntent", "ad_remover_new");
                            startActivity(iap_intent);
                        }
                    }
                }
            }catch(Exception e){
                Toast.makeText(getApplicationContext(), "Some error occurred", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Public entry for a shape-size change made outside the seek bar; the size is always stored,
     * and when the seek panel is open for the shapes tool the first bar is moved to match.
     */
    public void setShapeSize (int value)
    {
        Log.i("MainActivity","MainActivity" + value);
        if (getFragmentManager().findFragmentByTag("SeekBarFragment")!=null){
            Log.i("MainActivity","SeekBarFragment "+ value);
            if (currentTool!=null){
                if (currentTool.equals(shapesTag))
                {
                    seekCurrentValues[0]=value;
                    this.shapeSize=value;
                    ((EffectEditorFragment)getFragmentManager().findFragmentByTag("SeekBarFragment")).setFirstSeekbarProgress(value);
                }
                else {
                    this.shapeSize=value;
                }
            }
        }else {
            this.shapeSize=value;
        }

    }

    /**
     * Rotation actions go straight to the view; any other action closes an open seek panel and
     * opens the shape picker.
     */
    @Override
    public void onShapeAction(String action) {
        if (!action.equals(rotationPlusTag) && !action.equals(rotationMinusTag))
        {
            if (getFragmentManager().findFragmentByTag("SeekBarFragment")!=null)
            {
                if (getFragmentManager().findFragmentByTag("Level1Fragment")!=null)((LevelOneFragment)getFragmentManager().findFragmentByTag("Level1Fragment")).highlightItem(currentTool);
                getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
                if (seekContainer != null) seekContainer.removeAllViews();
            }
            getFragmentManager().beginTransaction().replace(R.id.shapeParentFragment,new ShapeCategoryFragment2(),"ShapeCategory").commit();
        }
        else if (effectView!=null)
        {
            effectView.onRotationButton(action);
        }
    }

    /**
     * The shape type passed to the view is category plus position, for example category 10 and
     * position 3 give 13; the stored stroke, glow, overlay and size values belonged to the old
     * shape and are reset, while blur values are kept.
     */
    @Override
    public void onGridItemClicked(int category, int position) {
        if(effectView!=null)effectView.setType(category+position);
        strokeAlpha =-1000;
        strokeWidth = -1000;
        glowAmount = -1000;
        overlayAmount = -1000;
        shapeSize = -1000;

        if (getFragmentManager().findFragmentByTag("ShapeCategory")!=null)
        {
            if (getFragmentManager().findFragmentByTag("Level1Fragment")!=null)((LevelOneFragment)getFragmentManager().findFragmentByTag("Level1Fragment")).highlightItem(currentTool);
            slideOutShapePicker();
        }

    }


    /**
     * Removes the shape picker fragment and clears its container once the slide-out finishes, so
     * the fragment is visible for the whole animation.
     */
    class ShapeCloseListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation slideOut) {}
        @Override
        public void onAnimationRepeat(Animation slideOut) {}
        @Override
        public void onAnimationEnd(Animation slideOut) {

            try
            {
                if (getFragmentManager().findFragmentByTag("ShapeCategory") != null)getFragmentManager().beginTransaction().remove((ShapeCategoryFragment2)getFragmentManager().findFragmentByTag("ShapeCategory")).commit();
                if (shapeContainer!=null)shapeContainer.removeAllViews();

            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * Besides removing the seek fragment and clearing its container, it re-enables actions and
     * marks the seek bar idle, since a panel closed mid-render would otherwise leave them off.
     */
    class SeekCloseListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation slideOut) {}
        @Override
        public void onAnimationRepeat(Animation slideOut) {}
        @Override
        public void onAnimationEnd(Animation slideOut) {

            try
            {
                if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null)getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
                if (seekContainer!=null)seekContainer.removeAllViews();
                actionsEnabled=true;
                seekIdle=true;
            }catch (Exception e){e.printStackTrace();}
        }
    }


    @Override
    public void onOk() {
        // One MessageDialog serves several prompts. The flags are checked in this order to decide
        // what OK means: the store prompt, revert, then rate-us, then first paid effect, and
        // otherwise leaving to the front page.
        if (storePending)
        {
            // the store prompt ("unlock all the effects?"): OK opens the purchase screen
            storePending=false;
            // The store icon goes back from its pressed image to the normal one before the
            // purchase screen opens.
            if (storeButton!=null)storeButton.setImageResource(R.drawable.store);
            startActivityForResult(new Intent(getApplicationContext(), ItemPurchaseActivity.class).putExtra("skuIntent", "ad_remover_new"), purchaseRequestCode);
        }
        else if (isRevertClicked)
        {
            Log.i("MainActivity","in isRevertClciked");
            try {
                // The seek panel is removed and the tool re-highlighted before the revert task
                // clears the shape, so no panel is left showing values for a shape that no longer
                // exists.
                if (getFragmentManager().findFragmentByTag("SeekBarFragment")!=null) {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
                    if (seekContainer != null) seekContainer.removeAllViews();
                }
                if (getFragmentManager().findFragmentByTag("Level1Fragment")!=null)((LevelOneFragment)getFragmentManager().findFragmentByTag("Level1Fragment")).highlightItem(currentTool);
                new ApplyTask(null, "revert").execute(new Void[0]);
            }catch(Exception e){
                // If starting the revert fails, the same reset that onActionFinished performs is
                // done here inline, so the screen is not left half reverted.
                if (revertButton!=null)revertButton.setImageResource(R.drawable.revert);
                isRevertClicked =false;
                strokeAlpha =-1000;
                strokeWidth = -1000;
                glowAmount = -1000;
                overlayAmount = -1000;
                glowAmount = -1000;
                overlayAmount = -1000;
                blurAmount =-1000;
                blurStrength =-1000;
                shapeSize =-1000;
                seekCurrentValues[0]=-1000;
                seekCurrentValues[1]=-1000;
                if (effectView!=null){
                    effectView.setType(-1);
                    effectView.effectName=null;
                }
                applyEnabled=true;
                actionsEnabled=true;
                saveEnabled=true;
                seekIdle=true;
                if (getFragmentManager().findFragmentByTag("SeekBarFragment")!=null) {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
                    if (seekContainer != null) seekContainer.removeAllViews();
                }
                e.printStackTrace();
            }
        }
        else if(fromRateUs)
        {
            Log.i("MainActivity","in fromRateUs");
            try{
                fromRateUs=false;
                // Opens the store page from AppConstants2 and records DONT_SHOW_AGAIN, so the
                // rating prompt does not appear again.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants2.appStoreUrl)));
                if (prefsEditor!=null)prefsEditor.putBoolean("DONT_SHOW_AGAIN",true).apply();
            }catch(Exception e){
                fromRateUs=false;
                e.printStackTrace();}
        }
        else if(firstTimePaid && isPaidEffectClicked) {
            Log.i("MainActivity","in firstTimePAid before if   value of isPaidEffectClciker"+ isPaidEffectClicked+ " value of firstTimePaid   " + firstTimePaid);
            // Clears both the field and the stored flag before opening the purchase screen, so the
            // one-time prompt cannot be shown a second time.
            if (prefs.getBoolean("FIRST_TIME_CLICKED",true))
            {
                try {
                    Log.i("MainActivity","in firstTimePaid");
                    firstTimePaid=false;
                    if (prefsEditor!=null) {
                        prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
                        prefsEditor.apply();
                    }
                    try {
                        pendingIntent = new Intent(getApplicationContext(), ItemPurchaseActivity.class);
                        pendingIntent.putExtra("skuIntent", "ad_remover_new");
                        startActivityForResult(pendingIntent, purchaseRequestCode);
                    }catch(Exception e){e.printStackTrace();}
                } catch (Exception e) {
                    firstTimePaid=false;
                    if (prefsEditor!=null)
                    {
                        prefsEditor.putBoolean("FIRST_TIME_CLICKED",false);
                        prefsEditor.apply();
                    }
                    e.printStackTrace();
                }
            }

        } else {
            // With no prompt flag set, OK means the exit prompt from onBackPressed: the activity
            // finishes and the front page is started.
            if (firstTimePaid)
            {
                if (prefs!=null)
                    if (prefsEditor!=null) prefsEditor.putBoolean("FIRST_TIME_CLICKED",false);
            }
            Log.i("MainActivity","in else before finish");
                pendingIntent = new Intent(getApplicationContext(), FrontPageActivity.class);
                finish();
                startActivity(pendingIntent);
        }
    }


    /**
     * Sets isRevertClicked before showing the prompt, so whichever button is pressed, onOk or
     * onCancel takes the revert branch; if the dialog cannot be built the flag is cleared again.
     */
    class RevertClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v) {


            try{
                isRevertClicked=true;
                dialog=new MessageDialog(MainActivity.this,R.style.Theme_Custom_Dialog);
                dialog.setCancelable(false);
                dialog.setShowCancel(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
                dialog.setScreenWidth(screenWidth);
                dialog.setTitleColor(activeColor);
                dialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
                dialog.setScreenHeight(screenHeight);

                try{
                    StringBuilder sb = new StringBuilder(getText(R.string.revertChanges).length());
                    sb.append(getText(R.string.revertChanges));
                    dialog.setTitle(sb.toString());
                }catch(Exception e){
                    dialog.setTitle("Revert");
                }
                dialog.setTitleSize(25);
                dialog.setMessageSize(16);
                dialog.setMessage("This option will undo all your changes");
                dialog.show();

            }catch(Exception e){
                isRevertClicked=false;
                e.printStackTrace();
            }

        }
    }
    /**
     * Mirrors onOk's order of checks; each branch undoes the pressed state or flag of its prompt
     * without doing the action.
     */
    @Override
    public void onCancel() {

        try {
            if (storePending)
            {
                storePending=false;
                if (storeButton!=null)storeButton.setImageResource(R.drawable.store);
                if (dialog != null) dialog.close();
            }
            else if (isRevertClicked)
            {
                isRevertClicked=false;
                if (revertButton!=null)revertButton.setImageResource(R.drawable.revert);

            }
            else if(fromRateUs)
            {
                Log.i("MainActivity","in fromRateUs, in cancel");
                try{
                    fromRateUs=false;
                    // Declining the rating prompt also stores DONT_SHOW_AGAIN, so it is offered
                    // only once per choice.
                    if (prefsEditor!=null)prefsEditor.putBoolean("DONT_SHOW_AGAIN",true).apply();
                }catch(Exception e){
                    fromRateUs=false;
                    e.printStackTrace();}
            }
            else if(firstTimePaid && isPaidEffectClicked)
            {
                Log.i("MainActivity","in firstTimePAid in cancel   value of isPaidEffectClciker"+ isPaidEffectClicked+ " value of firstTimePaid   " + firstTimePaid);
                // Declining the first paid prompt clears firstTimePaid and the stored flag just as
                // accepting does, so the prompt is shown once.
                firstTimePaid=false;
                if (storeButton!=null)storeButton.setImageResource(R.drawable.store);

                if (prefsEditor!=null)
                {
                    prefsEditor.putBoolean("FIRST_TIME_CLICKED",false);
                    prefsEditor.apply();
                }
                if (dialog != null) dialog.close();
            }

            else
            {
                if (dialog != null){
                    if (storeButton!=null)storeButton.setImageResource(R.drawable.store);
                    dialog.close();
                }
            }
        } catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Shared by all three task types; each task constructor replaces it with a new dialog.
     */
    CustomProgressDialog progressDialog;

    /**
     * Records only that the banner failed and its error code; the cancel-ads click handler reads
     * both.
     */
    class AdFailListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            adFailed=true;
            adErrorCode=errorCode;
        }

    }


    /**
     * Destroys the banner and releases both image views before the view tree is cleared; errors
     * are swallowed so super.onDestroy always runs.
     */
    @Override
    protected void onDestroy()
    {
        try{

            if (adView != null) {
                adView.destroy();
                adView=null;
            }
            if (effectView != null) effectView.release();
            if (canvasView != null) canvasView.release();
            effectView=null;
            canvasView=null;
            imagesLayout.removeAllViews();

        } catch (Exception e) {}
        super.onDestroy();


    }
    /**
     * Handles magnify, save and apply: ACTION_DOWN tints the button as pressed and ACTION_UP
     * restores the tint and runs the action; returning true consumes the gesture, which is what
     * lets the ACTION_UP arrive here.
     */
    @Override
    public boolean onTouch(View v,MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {

            // Save and apply take the pressed tint only while their gate is open, so a blocked
            // button shows no press feedback.
            if (v.getTag().toString().equals(magnifyTag)){ magnifyButton.setColorFilter(pressedColor);}
            else if (v.getTag().toString().equals(saveTag)) {if (saveEnabled)saveButton.setColorFilter(pressedColor);}
            else if (v.getTag().toString().equals(applyTag) && applyEnabled) {Log.i("MainActivity","yes apply can be clicked");applyButton.setColorFilter(pressedColor);}
        }

        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            if (v.getTag().toString().equals(magnifyTag)){ magnifyButton.setColorFilter(inactiveColor);}
            else if (v.getTag().toString().equals(saveTag)){
                saveButton.setColorFilter(inactiveColor);

                // While a paid effect is chosen without a purchase, releasing save opens the
                // purchase screen instead of saving.
                if(isPaidEffectClicked){Log.i("Mainactivity","is paid effect clickced");Intent iapIntent = new Intent(getApplicationContext(), ItemPurchaseActivity.class);
                iapIntent.putExtra("skuIntent", "ad_remover_new");
                startActivityForResult(iapIntent, purchaseRequestCode);}
                else {
                    if (saveEnabled) {
                        // The share flag is set before the task starts, so onActionFinished opens
                        // ShareActivity once the file is saved.
                        shareAfterSave=true;
                        new ApplyTask(scriptPath, "apply").execute(new Void[0]);
                    }
                }
            }
            else if (v.getTag().toString().equals(applyTag)) {
                applyButton.setColorFilter(inactiveColor);

                if(isPaidEffectClicked){Log.i("Mainactivity","is paid effect clickced");Intent iapIntent = new Intent(getApplicationContext(), ItemPurchaseActivity.class);
                iapIntent.putExtra("skuIntent", "ad_remover_new");
                startActivityForResult(iapIntent, purchaseRequestCode);}
                else {
                    if (applyEnabled) {
                        Log.i("MainActivity", "do in bg, apply --1");
                        try {
                            // The seek panel is closed first because the export clears the shape,
                            // leaving the panel with nothing to edit.
                            if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
                                getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
                                if (seekContainer != null) seekContainer.removeAllViews();
                            }
                            if (getFragmentManager().findFragmentByTag("Level1Fragment") != null)
                                ((LevelOneFragment) getFragmentManager().findFragmentByTag("Level1Fragment")).highlightItem(currentTool);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new ApplyTask(scriptPath, applyTag).execute(new Void[0]);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Each click flips invertBlur, swaps the icon to match and toggles the view's fill type, so
     * two clicks bring both back to where they started.
     */
    class BlurModeClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            invertBlur=!invertBlur;
            if (invertBlur)
            {
                blurModeButton.setImageResource(R.drawable.blur_mode_invert);
                effectView.toggleFillType();
            }
            else
            {
                blurModeButton.setImageResource(R.drawable.blur_mode);
                effectView.toggleFillType();

            }

        }
    }
    /**
     * Runs after each successful save; SAVE_COUNT has already been raised by ApplyTask, so the
     * prompt shows on the 5th and 12th saves, and from the 13th on it stores DONT_SHOW_AGAIN and
     * sets the count to 35 so it stops asking.
     */
    void maybeShowRateUs ()
    {
        if (prefs!=null)
        {
            Log.i("MainActivity","Rate us k andar 1st line");
            if (!prefs.getBoolean("DONT_SHOW_AGAIN",false))
            {
                int saveCount=prefs.getInt("SAVE_COUNT",0);
                Log.i("MainActivity","Rate us k andar after count "+saveCount);
                if (saveCount>12){
                    if (prefsEditor!=null) {prefsEditor.putBoolean("DONT_SHOW_AGAIN",true).apply(); prefsEditor.putInt("SAVE_COUNT",35).apply();}
                }else if (saveCount ==5 || saveCount==12) {
                    try {
                        Log.i("MainActivity", "Rate us k andar" + saveCount);
                        fromRateUs=true;
                        dialog = new MessageDialog(MainActivity.this,R.style.Theme_Custom_Dialog);
                        dialog.setShowCancel(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
                        dialog.setScreenWidth(screenWidth);
                        dialog.setTitleColor(activeColor);
                        dialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
                        dialog.setScreenHeight(screenHeight);
                        try {
                            StringBuilder sb = new StringBuilder(getText(R.string.rateUsDialog).length());
                            sb.append(getText(R.string.rateUsDialog));
                            dialog.setTitle(sb.toString());
                        } catch (Exception e) {
                            dialog.setTitle("Rate us :)");
                        }
                        dialog.setTitleSize(24);
                        dialog.setMessageSize(14);
                        dialog.setMessage("Thank you for using our app! If you like it, please rate us a 5 star review on play store :)");
                        dialog.show();
                    } catch (Exception e) {
                        fromRateUs=false;
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Re-highlights the current tool after any resume; when REFRESH_EFFECTS was set by onResume
     * after a purchase and the effects panel is open, the flag is cleared and the panel is
     * replaced so it is rebuilt.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (currentTool!=null) {
            if (getFragmentManager().findFragmentByTag("Level1Fragment") != null)
                ((LevelOneFragment) getFragmentManager().findFragmentByTag("Level1Fragment")).highlightItem(currentTool);
            if (currentTool.equals(effectsTag)) {
                if (adRemoved) {
                    if (prefs != null) {

                        if (prefs.getBoolean("REFRESH_EFFECTS", false)) {
                            if (prefsEditor != null)
                                prefsEditor.putBoolean("REFRESH_EFFECTS", false).apply();
                            if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
                                getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
                                if (seekContainer != null) seekContainer.removeAllViews();
                                // The container was emptied just above, so the child count is 0
                                // and the replace runs; the remove and the replace are queued as
                                // two separate transactions.
                                if (seekContainer.getChildCount() == 0) getFragmentManager().beginTransaction().replace(R.id.seekFragment, new EffectEditorFragment(), "SeekBarFragment").commit();
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Re-reads the display size on each resume and rechecks the ad-removal flag, since a purchase
     * can finish while this activity is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();

        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // The display width and height are written into the static AppConstants fields under these
        // names.
        AppConstants.SAVE_COUNT= displayMetrics.widthPixels;
        AppConstants.LAUNCH_COUNT = displayMetrics.heightPixels;
        try{
            if(getSharedPreferences("Shared_pref_online", 0).getBoolean("addRemoved", false))
            {
                // bought while paused: the paid effects unlock, and onPostResume rebuilds the effects panel without its locks
                if (!adRemoved && prefsEditor != null) prefsEditor.putBoolean("REFRESH_EFFECTS", true).apply();
                // After a purchase the paid flag is cleared, so a paid effect already picked can
                // now be saved.
                adRemoved=true;
                adsEnabled=false;
                isPaidEffectClicked=false;
                if(adView != null) {
                    adView.destroy();
                    adView=null;
                }
                if(adsContainer != null) {
                    adsContainer.removeAllViews();
                    adsContainer=null;
                }
                if(cancelAdsButton != null) {
                    cancelAdsButton.setVisibility(View.GONE);
                    cancelAdsButton.setClickable(false);
                    cancelAdsButton.setEnabled(false);
                    cancelAdsButton=null;
                }
                // With the banner container gone, the tool bar is pinned to the bottom of the
                // parent instead.
                if (level1Container!=null)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    level1Container.setLayoutParams(params);
                }

            }
            else
            {
                // Without the purchase the banner resumes, pairing with the pause in onPause.
                if(adView != null) adView.resume();
            }
        }catch(Exception e){e.printStackTrace();}

    }
    @Override
    protected void onPause() {
        try {
            // The banner is paused before super.onPause; errors are ignored so the pause always
            // reaches the superclass.
            if(adView != null) adView.pause();
        } catch (Exception e) {}
        super.onPause();
    }



    /**
     * Shows the pressed store icon and raises storePending before the prompt opens, so onOk and
     * onCancel take the store branch and restore the icon.
     */
    class StoreClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v) {


            try{
                storeButton.setImageResource(R.drawable.store_click);
                storePending=true;
                dialog=new MessageDialog(MainActivity.this,R.style.Theme_Custom_Dialog);
                dialog.setCancelable(false);
                dialog.setShowCancel(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
                dialog.setScreenWidth(screenWidth);
                dialog.setTitleColor(activeColor);
                dialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
                dialog.setScreenHeight(screenHeight);

                try{
                    StringBuilder sb = new StringBuilder(getText(R.string.purchaseDialog).length());
                    sb.append(getText(R.string.purchaseDialog));
                    dialog.setTitle(sb.toString());
                }catch(Exception e){
                    dialog.setTitle("Purchase");
                }
                dialog.setTitleSize(25);
                dialog.setMessageSize(16);
                dialog.setMessage("Do you want to unlock all the effects?");
                dialog.show();

            }catch(Exception e){
                storePending=false;
                e.printStackTrace();
            }

        }
    }
}
