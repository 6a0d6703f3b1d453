/*
 * Shows a cropping screen for the image cached as input_hd.png. onCreate builds the rotate, flip,
 * ratio and apply buttons, then setupCropView decodes the image at a size that fits the screen and
 * stacks a CanvasView under a CropImageView in the crop container. onClick routes each tap by the
 * view's tag string: rotate and flip tags go to the overlay's setRotationFlip, ratio tags go to
 * setAspectRatio, and the apply tag starts CropTask. CropTask runs the overlay's processImage off
 * the UI thread behind a non-cancelable dialog, then opens MainActivity whether or not the crop
 * succeeded. The cropEnabled flag is shared by onClick, CropTask and onDestroy so that only one
 * crop runs at a time.
 */
package com.galletro.shapcamera.finalworkspace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import com.galletro.blurcamera.R;

import unnamed.AppConstants;
import unnamed.CustomProgressDialog;
import unnamed.AppConstants2;
import unnamed.AppException;
import unnamed.CropImageView;
import unnamed.CanvasView;
import unnamed.AppInitializer;

public class CropActivity extends Activity implements View.OnClickListener{

	/*==========================================================
	 *  Program Variable Declarations
	 *=========================================================*/
	
	DisplayMetrics displayMetrics;
	/**
	 * Display size in pixels, read once in onCreate; every button size and margin, and the crop
	 * area, are derived from these two values.
	 */
	int screenWidth,screenHeight;
	/**
	 * True while no crop is running; onPreExecute clears it and onPostExecute sets it again, so
	 * repeated apply taps do nothing in between, and onDestroy skips the overlay clear while it is
	 * false.
	 */
	boolean cropEnabled = true;
	RelativeLayout mainLayout, cropContainer;
	RelativeLayout.LayoutParams applyParams;
	LinearLayout.LayoutParams ratioParams;
	ImageView ratio1x1Button,ratio1x2Button,ratio16x9Button,ratio9x16Button,ratio3x4Button,ratio4x3Button,ratio2x1Button,cropFreeButton;;
	ImageView instaButton, rotateLeftButton, rotateRightButton, flipHorizontalButton, flipVerticalButton, applyButton;
	LinearLayout ratioContainer;
	/**
	 * onClick compares a view's tag against these strings to decide what a tap does, and it passes
	 * the rotate, flip, ratio and free strings unchanged to the overlay, so editing a value
	 * changes what the overlay receives.
	 */
	String applyTag="APPLY";
	String ratio1x1Tag = "1:1";
	String ratio1x2Tag = "1:2";
	String ratio16x9Tag = "16:9";
	String ratio9x16Tag = "9:16";
	String ratio3x4Tag = "3:4";
	String ratio4x3Tag = "4:3";
	String ratio2x1Tag = "2:1";
	String instaTag = "insta";
	String freeTag = "free";
	final String rotateLeftTag="RotateLeft", rotateRightTag="RotateRight";
	final String flipHorizontalTag="FlipHorizontal";
	final String flipVerticalTag="FlipVertical";
    
	/**
	 * inactiveColor greys a button; activeColor marks the selected one and is the same teal that
	 * onClick also writes inline as Color.argb(255,0,182,153).
	 */
	int margin,smallMargin,ratioButtonSize,inactiveColor=Color.argb(255,110,110,110),activeColor=Color.argb(255,0,182,153);

	/*==========================================================
	 *  Drawing Variable Declarations
	 *=========================================================*/
    CropImageView overlayView;
    CanvasView cropView;
    CustomProgressDialog loadingDialog;

	/*==========================================================
	 *  OpenCV Initialisation and native library loading
	 *=========================================================*/
    
	static{
    	// The native filter library is loaded only if OpenCV initialises first; otherwise neither
    	// is loaded.
    	if(OpenCVLoader.initDebug()){
    		try {
    			System.loadLibrary("EditFilters");
    			Log.i("","Successfully Loaded Libraries");
    		}catch (Exception e) {e.printStackTrace(); }
    	}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		
		AppInitializer.initialize(getApplication(), AppConstants2.hashKey);
		mainLayout = (RelativeLayout)findViewById(R.id.mainCrop);
		
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		
		// On a 1080-pixel-wide screen, ratio buttons are 135 px square, margin is 30 px and
		// smallMargin is 10 px.
		ratioButtonSize = screenWidth/8;
		margin = screenWidth/36;
		smallMargin = screenWidth/99;
		
		/*====================================================
		 *   APPLY button
		 *===================================================*/
		
		applyParams = new RelativeLayout.LayoutParams(screenWidth/9, screenWidth/9);
		// The apply button is already in the layout; it is pinned top-right as a square one ninth
		// of the screen width.
		applyParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		applyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		applyParams.rightMargin = margin;
		applyButton = (ImageView)findViewById(R.id.applyCrop);
		applyButton.setColorFilter(inactiveColor);
		applyButton.setPadding(9,9,9,9);
		applyButton.setImageResource(R.drawable.apply);
		applyButton.setLayoutParams(applyParams);
		applyButton.setTag(applyTag);
		applyButton.setOnClickListener(this);
		
		/*=======================================================
		 *   Rotate Left
		 *=====================================================*/

		RelativeLayout.LayoutParams rotateLeftParams = new RelativeLayout.LayoutParams(screenWidth/9, screenWidth/9);
		rotateLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The four tool buttons run left to right: button n (counting from 0) gets leftMargin
		// (n+1)*w/36 + n*w/9. With w=1080 the 120 px buttons start at 30, 180, 330 and 480 px,
		// leaving 30 px gaps.
		rotateLeftParams.leftMargin = screenWidth/36;
		rotateLeftButton = new ImageView(this);
		rotateLeftButton.setPadding(8,8,8,8);
		rotateLeftButton.setColorFilter(inactiveColor);
		rotateLeftButton.setImageResource(R.drawable.rotate_minus);
		rotateLeftButton.setLayoutParams(rotateLeftParams);
		rotateLeftButton.setTag(rotateLeftTag);
		rotateLeftButton.setOnClickListener(this);
		
		/*=======================================================
		 *   Rotate Right
		 *=====================================================*/

		RelativeLayout.LayoutParams rotateRightParams = new RelativeLayout.LayoutParams(screenWidth/9, screenWidth/9);
		rotateRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rotateRightParams.leftMargin = (screenWidth/36)*2+screenWidth/9;
		rotateRightButton = new ImageView(this);
		rotateRightButton.setPadding(8,8,8,8);
		rotateRightButton.setImageResource(R.drawable.rotate_plus);
		rotateRightButton.setLayoutParams(rotateRightParams);
		rotateRightButton.setTag(rotateRightTag);
		rotateRightButton.setColorFilter(inactiveColor);
		rotateRightButton.setOnClickListener(this);
		
		/*=======================================================
		 *   Flip Vertical
		 *=====================================================*/
	
		RelativeLayout.LayoutParams flipVerticalParams = new RelativeLayout.LayoutParams(screenWidth/9, screenWidth/9);
		flipVerticalParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		flipVerticalParams.leftMargin = (screenWidth/36)*3+(screenWidth/9)*2;
		flipVerticalButton = new ImageView(this);
		flipVerticalButton.setPadding(8,8,8,8);
		flipVerticalButton.setImageResource(R.drawable.flip_horizontal);
		flipVerticalButton.setLayoutParams(flipVerticalParams);
		flipVerticalButton.setTag(flipVerticalTag);
		flipVerticalButton.setColorFilter(inactiveColor);
		flipVerticalButton.setOnClickListener(this);
		
		/*=======================================================
		 *   Flip Horizontal
		 *=====================================================*/
		
		RelativeLayout.LayoutParams flipHorizontalParams = new RelativeLayout.LayoutParams(screenWidth/9, screenWidth/9);
		flipHorizontalParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		flipHorizontalParams.leftMargin = (screenWidth/36)*4+(screenWidth/9)*3;
		flipHorizontalButton = new ImageView(this);
		flipHorizontalButton.setPadding(8,8,8,8);
		flipHorizontalButton.setImageResource(R.drawable.flip_vertical);
		flipHorizontalButton.setLayoutParams(flipHorizontalParams);
		flipHorizontalButton.setTag(flipHorizontalTag);
		flipHorizontalButton.setColorFilter(inactiveColor);
		flipHorizontalButton.setOnClickListener(this);
		
		// The tool buttons are created in code and appear only once added here; the order they are
		// added in does not matter, because each is placed by its own margin.
		mainLayout.addView(flipVerticalButton);
		mainLayout.addView(flipHorizontalButton);
		mainLayout.addView(rotateLeftButton);
		mainLayout.addView(rotateRightButton);
	
		/*=======================================================
		 *   Ratio container
		 *=====================================================*/

		ratioContainer = (LinearLayout)findViewById(R.id.cropRatiosContainer);
		
		/*=======================================================
		 *   Crop Image view layout
		 *=====================================================*/
		
		cropContainer = (RelativeLayout)findViewById(R.id.cropImageView);
		
		/*=======================================================
		 *   Ratio layout parameters
		 *=====================================================*/
		
		ratioParams = new LinearLayout.LayoutParams(ratioButtonSize, ratioButtonSize);
		// This single LayoutParams object is shared by every ratio button, so editing it resizes
		// all of them.
		ratioParams.leftMargin = margin;
		ratioParams.rightMargin = margin;
		
		/*=======================================================
		 *   Crop Free
		 *=====================================================*/
		
		cropFreeButton = new ImageView(this);
		// Ratio buttons get fixed consecutive ids. The order they are added sets their order in
		// ratioContainer, and onClick casts every child of that container to ImageView.
		cropFreeButton.setId(81120);
		cropFreeButton.setImageResource(R.drawable.crop_free);
		cropFreeButton.setTag(freeTag);
		// Free crop is the only ratio button highlighted at start.
		cropFreeButton.setColorFilter(activeColor);
		cropFreeButton.setLayoutParams(ratioParams);
		cropFreeButton.setOnClickListener(this);
		ratioContainer.addView(cropFreeButton);
		
		/*=======================================================
		 *   Insta Size
		 *=====================================================*/
		
		instaButton = new ImageView(this);
		instaButton.setId(81121);
		instaButton.setImageResource(R.drawable.insta_size);
		instaButton.setTag(instaTag);
		instaButton.setColorFilter(inactiveColor);
		instaButton.setLayoutParams(ratioParams);
		instaButton.setOnClickListener(this);
		ratioContainer.addView(instaButton);
		
		/*=======================================================
		 *   Ratio 1x1
		 *=====================================================*/
		
		ratio1x1Button = new ImageView(this);
		ratio1x1Button.setId(81122);
		ratio1x1Button.setImageResource(R.drawable.crop_1_1);
		ratio1x1Button.setTag(ratio1x1Tag);
		ratio1x1Button.setColorFilter(inactiveColor);
		ratio1x1Button.setLayoutParams(ratioParams);
		ratio1x1Button.setOnClickListener(this);
		ratioContainer.addView(ratio1x1Button);
		
		/*=======================================================
		 *   Ratio 1x2
		 *=====================================================*/
		
		ratio1x2Button = new ImageView(this);
		ratio1x2Button.setId(81123);
		ratio1x2Button.setImageResource(R.drawable.crop_1_2);
		ratio1x2Button.setTag(ratio1x2Tag);
		ratio1x2Button.setColorFilter(inactiveColor);
		ratio1x2Button.setLayoutParams(ratioParams);
		ratio1x2Button.setOnClickListener(this);
		ratioContainer.addView(ratio1x2Button);
		
		/*=======================================================
		 *   Ratio 3x4
		 *=====================================================*/
		
		ratio3x4Button = new ImageView(this);
		ratio3x4Button.setId(81124);
		ratio3x4Button.setImageResource(R.drawable.crop_3_4);
		ratio3x4Button.setTag(ratio3x4Tag);
		ratio3x4Button.setColorFilter(inactiveColor);
		ratio3x4Button.setLayoutParams(ratioParams);
		ratio3x4Button.setOnClickListener(this);
		ratioContainer.addView(ratio3x4Button);
		
		/*=======================================================
		 *   Ratio 9x16
		 *=====================================================*/
		
		ratio9x16Button = new ImageView(this);
		ratio9x16Button.setId(81125);
		ratio9x16Button.setImageResource(R.drawable.crop_9_16);
		ratio9x16Button.setTag(ratio9x16Tag);
		ratio9x16Button.setColorFilter(inactiveColor);
		ratio9x16Button.setLayoutParams(ratioParams);
		ratio9x16Button.setOnClickListener(this);
		ratioContainer.addView(ratio9x16Button);
		
		/*=======================================================
		 *   Ratio 2x1
		 *=====================================================*/

		ratio2x1Button = new ImageView(this);
		ratio2x1Button.setId(81126);
		ratio2x1Button.setImageResource(R.drawable.crop_2_1);
		ratio2x1Button.setTag(ratio2x1Tag);
		ratio2x1Button.setColorFilter(inactiveColor);
		ratio2x1Button.setLayoutParams(ratioParams);
		ratio2x1Button.setOnClickListener(this);
		ratioContainer.addView(ratio2x1Button);
		
		/*=======================================================
		 *   Ratio 4x3
		 *=====================================================*/
		
		ratio4x3Button = new ImageView(this);
		ratio4x3Button.setId(81127);
		ratio4x3Button.setImageResource(R.drawable.crop_4_3);
		ratio4x3Button.setTag(ratio4x3Tag);
		ratio4x3Button.setColorFilter(inactiveColor);
		ratio4x3Button.setLayoutParams(ratioParams);
		ratio4x3Button.setOnClickListener(this);
		ratioContainer.addView(ratio4x3Button);
		
		/*=======================================================
		 *   Ratio 16x9
		 *=====================================================*/
		
		ratio16x9Button = new ImageView(this);
		ratio16x9Button.setId(81128);
		ratio16x9Button.setImageResource(R.drawable.crop_16_9);
		ratio16x9Button.setTag(ratio16x9Tag);
		ratio16x9Button.setColorFilter(inactiveColor);
		ratio16x9Button.setLayoutParams(ratioParams);
		ratio16x9Button.setOnClickListener(this);
		ratioContainer.addView(ratio16x9Button);
		
		
		// This runs last because it adds the crop views to cropContainer, which is looked up
		// above.
		setupCropView();
	}
	
	/*=======================================================
	 * Setup Crop View
	 *=====================================================*/
	
	public void setupCropView(){

		// The crop area takes the full height minus 0.185 of the width twice and minus 10 dp, and
		// 95% of the width. On a 1080x1920 screen at density 3 that is 1920-199.8-199.8-30 = 1490
		// high and 1026 wide.
		int height	=(int)( screenHeight- screenWidth*(double)0.185f- screenWidth*(double)0.185f - 10*getResources().getDisplayMetrics().density);
		int width	=(int)( screenWidth- screenWidth*(double)0.05f);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode reads only the image dimensions into options, so no pixels are
		// allocated yet.
		options.inJustDecodeBounds = true;
		
		String dir = getApplicationContext().getCacheDir()+"/input_hd.png";
		
		BitmapFactory.decodeFile(dir, options);
		// The image is fitted inside the area with its aspect ratio kept. A 4000x3000 image gives
		// ratio 1.333 and height 1026/1.333 = 769, which fits, so height becomes 769. A 1000x3000
		// image would need 3078, which is too tall, so width shrinks to 1490*0.333 = 496 instead.
		double ratio =1.0* options.outWidth/ options.outHeight;
		int calculatedHeight = (int)(((double)width)/ratio);
		if(calculatedHeight>	height) width= (int)( ((double)height)*ratio);
		else height = calculatedHeight;
		// Odd sizes are rounded up to even, so 769 becomes 770.
		if(width%2==1)width++;
		if(height%2==1)height++;
		// The sample size is chosen for the fitted size; 4000x3000 into 1026x770 gives 2, so the
		// image decodes at 2000x1500 before the exact scale below.
		int inSampleSize = calculateInSampleSize(options,width,height);
		
		options.inJustDecodeBounds	=false;	
		options.inSampleSize = inSampleSize;
		// inScaled is false so that density scaling is skipped and only inSampleSize reduces the
		// decoded size.
		options.inScaled =false;
		Bitmap bitmap = null;
		
		// On OutOfMemoryError the sample size is doubled and decoding retried, at most twice more
		// (2 becomes 4, then 8); a third failure propagates out of this method.
		try {
			bitmap = BitmapFactory.decodeFile(dir, options);
		}catch(OutOfMemoryError e){
			inSampleSize = inSampleSize*2;
			try {
				options.inSampleSize = inSampleSize;
				bitmap = BitmapFactory.decodeFile(dir, options);
				e.printStackTrace();
			}catch(OutOfMemoryError er){
				inSampleSize = inSampleSize*2;
				options.inSampleSize = inSampleSize;
				bitmap = BitmapFactory.decodeFile(dir, options);
				er.printStackTrace();
			}
		}
		// originalBitmap and the overlay both reference this scaled bitmap. lowerBitmap, the preview
		// shown, is a separate mutable ARGB_8888 copy of it.
		Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		
		cropView = new CanvasView(getApplicationContext());

		cropView.originalBitmap = smallBitmap;
		cropView.lowerBitmap = smallBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		overlayView = new CropImageView(getApplicationContext());
		
		// setImage receives the full screen size rather than the crop area size, and setLowerView
		// links the overlay to the canvas view beneath it.
		overlayView.setImage(smallBitmap, screenWidth, screenHeight, false);
		overlayView.setLowerView(cropView);

		// Order matters: later children of the RelativeLayout draw on top, so the overlay covers
		// the canvas.
		cropContainer.addView(cropView);
		cropContainer.addView(overlayView);
	}

	/*==============================================================================
	 * Calculate input Sample Size
	 *============================================================================*/
	
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// The method keeps doubling while both halved dimensions stay above the request, so it
		// returns a power of two and the decoded image stays roughly at least the requested size.
		// For 4000x3000 into 1026x770: 1500/1 > 770 and 2000/1 > 1026 gives 2; then 1500/2 = 750
		// is not above 770, so it returns 2. An image no larger than the request returns 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int  halfHeight = height/2;
			final int  halfWidth = width/2;
			while ( (halfHeight/inSampleSize) > reqHeight && (halfWidth/inSampleSize) > reqWidth)  inSampleSize *= 2;
		}	
		return inSampleSize;
	}
	
	/*=======================================================
	 * Save input image as PNG
	 *=====================================================*/
	
	public void saveInputImage(Bitmap	image){
		// Writes the bitmap through OpenCV as input.png in the cache directory.
		String imageDir = this.getCacheDir()+File.separator+"input.png";
		Mat input = new Mat();
		Utils.bitmapToMat(image, input);
		// The caller's bitmap is recycled as soon as its pixels are in the Mat, so callers must
		// not use it afterwards.
		image.recycle();
		// Pixels are reordered from RGBA to BGR because Highgui.imwrite takes BGR channel order.
		Imgproc.cvtColor(input,input, Imgproc.COLOR_RGBA2BGR);
		Highgui.imwrite(imageDir,input);
		input.release();
	}
	
	/*==============================================================================
	 * Return to Main Activity
	 *============================================================================*/
	
	void returnToMain(){
		// The default animation is replaced with a fade, and finish removes this screen, so it is
		// no longer on the back stack under MainActivity.
		Intent intent	=new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
	
	@Override
	public void onClick(View v) {
	    // All four tool buttons are greyed first, so at most one stays highlighted after any tap,
	    // including ratio and apply taps.
	    rotateLeftButton.setColorFilter(inactiveColor);
	    rotateRightButton.setColorFilter(inactiveColor);
	    flipHorizontalButton.setColorFilter(inactiveColor);
	    flipVerticalButton.setColorFilter(inactiveColor);
		// Taps are routed by tag, so every view using this listener must carry a tag; a view
		// without one fails at getTag().toString().
		if(v.getTag().toString().equals(rotateLeftTag)	|| v.getTag().toString().equals(rotateRightTag) ||
				v.getTag().toString().equals(flipVerticalTag) || v.getTag().toString().equals(flipHorizontalTag)){
			
			if(v.getTag().toString().equals(rotateLeftTag))  rotateLeftButton.setColorFilter(Color.argb(255,0,182,153));
			else if(v.getTag().toString().equals(rotateRightTag))  rotateRightButton.setColorFilter(Color.argb(255,0,182,153));
			else if(v.getTag().toString().equals(flipVerticalTag))  flipVerticalButton.setColorFilter(Color.argb(255,0,182,153));
			else if(v.getTag().toString().equals(flipHorizontalTag))  flipHorizontalButton.setColorFilter(Color.argb(255,0,182,153));

			if(overlayView!=null){
				Log.i("tag", "**** "+v.getTag().toString());
				overlayView.setRotationFlip(v.getTag().toString());
			}
		}else {
			if(!v.getTag().toString().equals(applyTag)){
				// A ratio tap greys every ratio button and then highlights the tapped one; the
				// highlight and aspect change are skipped when there is no overlay.
				for(int i=0; i< ratioContainer.getChildCount(); i++)
					    ((ImageView)ratioContainer.getChildAt(i)).setColorFilter(inactiveColor);

				if(overlayView!=null){
					((ImageView)v).setColorFilter(activeColor);
					overlayView.setAspectRatio(v.getTag().toString());
				}
			}else {

			// Apply is ignored while a crop runs. Otherwise every ratio highlight is cleared and a
			// new CropTask starts; its constructor builds the dialog here on the UI thread.
			if(cropEnabled) {
				applyButton.setColorFilter(Color.argb(255, 0, 182, 153));
				
				for(int i=0; i< ratioContainer.getChildCount(); i++)
				    ((ImageView)ratioContainer.getChildAt(i)).setColorFilter(inactiveColor);
				
				new CropTask().execute(new Void[0]);
			}
				
			}

		}

	}
	
	/*==========================================================
	*  Returns to the front page Activity
	*=========================================================*/
	
		public void onBackPressed() {
			// Back opens FrontPageActivity rather than the previous screen, and this screen is
			// finished.
			Intent intent= new Intent(getApplicationContext(),
					FrontPageActivity.class);
			finish();
			startActivity(intent);
		}
	
	/*==========================================================
	*  On resume reinitialise overlay view
	*=========================================================*/
		
		@Override 
		protected void onResume(){
			super.onResume();
			// ensureResources is called on every resume once the overlay exists, including the
			// first resume after onCreate.
			if(overlayView!=null)
				overlayView.ensureResources();
			
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Screen width and height are read again on each resume and stored in static
			// AppConstants fields for other code to read.
			AppConstants.SAVE_COUNT = displayMetrics.widthPixels;
			AppConstants.LAUNCH_COUNT = displayMetrics.heightPixels;
		}
		
	/*==========================================================
	*  On destroy clear crop view
	*=========================================================*/

		@Override 
		protected void onDestroy(){
			// The views are released (the overlay only when no crop is running, since CropTask
			// clears it itself) and the fields nulled before super, so the null checks in
			// onClick and CropTask skip work afterwards.
			if(overlayView!=null && cropEnabled) overlayView.clear();
			if(cropView!=null) cropView.release();
			overlayView=null;
			cropView=null;
			if(cropContainer!=null)
				cropContainer.removeAllViews();
			super.onDestroy();
		}
		
	/*==========================================================
	*  AsyncTask to perform cropping
	*=========================================================*/

	public	class CropTask extends AsyncTask<Void,Void,Void>{
		
		  /**
		   * Filled by processImage. It stays null when the overlay is gone or processImage throws,
		   * and onPostExecute reports null as an error.
		   */
		  String result = null;
		
		  public CropTask(){
		         // The shared loadingDialog field is replaced for each task, so it always refers
		         // to the dialog of the latest task.
		         loadingDialog = new CustomProgressDialog(CropActivity.this);
		  }
		
		  @Override
		  protected void onPreExecute(){
		         try {
		        	 // cropEnabled is cleared first inside the try, so even if setting up or
		        	 // showing the dialog fails, further apply taps are ignored until
		        	 // onPostExecute.
		        	 cropEnabled = false;
		        	 loadingDialog.setSpinnerVisible(true);
		        	 loadingDialog.setSize(screenWidth, screenHeight);
		        	 // Back presses and outside taps cannot dismiss the dialog, which keeps the
		        	 // user on this screen until the crop finishes.
		        	 loadingDialog.setCancelable(false);
		        	 loadingDialog.setCanceledOnTouchOutside(false);
		        	 loadingDialog.show();
		         }catch(Exception e){ e.printStackTrace();}
		    }
		    @Override
		    protected Void doInBackground(Void... params) {
                // This runs off the UI thread. clear() runs only when processImage returns
                // without throwing.
                CropImageView overlay = overlayView;
                if(overlay!=null)
                {
                	try {
                		result =overlay.processImage();
						overlay.clear();
					} catch (AppException e) {
						e.printStackTrace();
					}
                	
                }
			return null;
		    }
		    
		    @Override
		    protected void onPostExecute(Void result) {
		        super.onPostExecute(result);
		         try {
		        	// cropEnabled is set back only when the dialog field is non-null, after the
		        	// dialog is dismissed.
		        	if(loadingDialog!=null){
			        	 if(loadingDialog.isShowing())
			        	  loadingDialog.dismiss();
			        	 cropEnabled = true;
						 if(applyButton!=null)
							 applyButton.setImageResource(R.drawable.apply);
		        	 }

                     // A null result, or "error" compared ignoring case, shows a toast, but
                     // MainActivity opens in either case.
                     if(this.result==null || this.result.equalsIgnoreCase("error"))Toast.makeText(getApplicationContext(),"ERROR!! Continuing Without Crop", Toast.LENGTH_LONG).show();
		        	 returnToMain();
		        	 
		         }catch(Exception e){e.printStackTrace();}    
		    }
	}
}
