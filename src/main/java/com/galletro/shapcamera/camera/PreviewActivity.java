/*
 * Shows a captured image from the path in the intent, scaled to fit above a bottom bar that holds
 * share and delete buttons. The Share button adds the image to the media store and opens
 * ShareActivity with the path. The Delete button removes the file and closes the screen. A banner
 * ad and an interstitial are loaded on create. Back press shows the interstitial if one is loaded
 * and defers cleanup until it closes. Otherwise it releases the bitmap, adds a still-existing file
 * to the media store and finishes at once.
 */
package com.galletro.shapcamera.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galletro.blurcamera.R;
import com.galletro.shapcamera.activity.ShareActivity;

import java.io.File;

import unnamed.AppInitializer;
import unnamed.AppConstants2;
import unnamed.FileUtils2;

public class PreviewActivity extends Activity {
	ImageView shareImageView;
	LinearLayout.LayoutParams shareImageParams;
	RelativeLayout.LayoutParams shareContainerParams;
	String imagePath;
	RelativeLayout mainShareContainer;
	DisplayMetrics displayMetrics;
	public int screenWidth, screenHeight;
	ImageView clickedImageView;
	Bitmap imageBitmap;
	int mPadding, unusedSize;
	RelativeLayout unusedLayout;
	int unusedCount;
	LinearLayout shareContainer;
	AdView adView;
	String deleteAction = "delete";
	String editAction = "edit";
	String flipAction = "flip";
	String rotateAction = "rotate";
	String saveAction = "save";
	int overlayColor = Color.argb(255, 30, 160, 180);
	String shareAction = "share";
	RelativeLayout.LayoutParams clickedImageParams;
	boolean visible = true;
	LinearLayout deleteContainer;
	RelativeLayout.LayoutParams deleteContainerParams;
	LinearLayout.LayoutParams deleteImageParams;
	String effectName = "";
	InterstitialAd interstitialAd;
	ImageView deleteImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_image_share);
		AppInitializer.initialize(getApplication(),AppConstants2.hashKey);
		// Loads the interstitial on create so it may be ready by the time back is pressed.
		loadInterstitialAd();
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The banner view is made visible only once an ad has loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				PreviewActivity.this.adView.setVisibility(View.VISIBLE);
			}
		});
		// The intent must carry extras, because getExtras returns null otherwise. "imageAddress"
		// supplies the file that all the later steps read and delete.
		imagePath = getIntent().getExtras().getString("imageAddress");
		effectName = getIntent().getExtras().getString("effectNameTag");
		displayMetrics = new DisplayMetrics();
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		mainShareContainer = (RelativeLayout) findViewById(R.id.mainShareContainer);
		shareContainer = (LinearLayout) findViewById(R.id.shareClickedImageContainer);
		deleteContainer = (LinearLayout) findViewById(R.id.deleteClickedImageContainer);
		// Each button container is half the width wide and a ninth of the width tall, e.g. 540 ×
		// 120 px on a 1080 px screen. The share container's right margin and the delete
		// container's left margin are both half the width plus width / 250, e.g. 540 + 4 = 544 px.
		shareContainerParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth) / 2, (int) (screenWidth) / 9);
		shareContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shareContainerParams.rightMargin = (int) (screenWidth / 2)
				+ (screenWidth / 250);

		deleteContainerParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth) / 2, (int) (screenWidth) / 9);
		deleteContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		deleteContainerParams.leftMargin = (int) (screenWidth / 2)
				+ (screenWidth / 250);
		deleteContainer.setLayoutParams(deleteContainerParams);

		shareContainer.setLayoutParams(shareContainerParams);
		clickedImageView = (ImageView) findViewById(R.id.clickedImage);
		// A bounds-only decode fills outWidth and outHeight without loading any pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int resizedWidth = screenWidth;
		double aspectRatio = ((double) options.outWidth * 1.0)
				/ ((double) options.outHeight * 1.0);
		// The image is first fitted to the screen width. If it would then be taller than the area
		// above the bar, it is fitted to that height instead. On a 1080 × 1920 screen the area is
		// 1800 px. A 3000 × 4000 image has ratio 0.75 and becomes 1080 × 1440. A 1080 × 2400 image
		// would be 2400 tall, so it becomes 810 × 1800.
		int resizedHeight = (int) ((double) resizedWidth / aspectRatio);
		if (resizedHeight > screenHeight - (screenWidth) / 9) {
			resizedHeight = screenHeight - (screenWidth) / 9;
			resizedWidth = (int) ((double) resizedHeight * (aspectRatio));
		}
		// Subsamples the decode by a power of two, then scales the result to the exact target
		// size; the decode is not density-scaled and is mutable.
		options.inSampleSize = calculateInSampleSize(options, resizedWidth,
				resizedHeight);
		options.inJustDecodeBounds = false;
		options.inScaled = false;
		options.inMutable = true;
		imageBitmap = BitmapFactory.decodeFile(imagePath, options);
		imageBitmap = Bitmap.createScaledBitmap(imageBitmap, resizedWidth,
				resizedHeight, true);
		clickedImageView.setImageBitmap(imageBitmap);
		// Centres the image vertically in the area above the bar, e.g. (1800 − 1440) / 2 = 180 px.
		// The left margin below centres it horizontally, e.g. (1080 − 810) / 2 = 135 px.
		int topMargin = (int) (((double) (screenHeight - (screenWidth) / 9) - resizedHeight) / 2.0f);
		clickedImageParams = new RelativeLayout.LayoutParams(resizedWidth,
				resizedHeight);
		clickedImageParams.setMargins((screenWidth - resizedWidth) / 2,
				topMargin, 0, 0);
		clickedImageView.setLayoutParams(clickedImageParams);
		// The share icon is width / 12 square, e.g. 90 px, with a left margin of 3 × width / 16 in
		// integer division, e.g. 202 px, and a top margin of width / 72, e.g. 15 px.
		shareImageParams = new LinearLayout.LayoutParams((int) (screenWidth) / 12,
				(int) (screenWidth) / 12);
		shareImageParams.setMargins((int) (3 * (screenWidth) / 16),
				(int) (screenWidth / 72), 0, 0);
		// The delete icon is width / 11.5 square, e.g. 93 px, with a top margin of width × 2.5 /
		// 207, e.g. 13 px.
		deleteImageParams = new LinearLayout.LayoutParams(
				(int) ((screenWidth) / 11.5),
				(int) ((screenWidth) / 11.5));
		deleteImageParams.setMargins((int) (3 * (screenWidth) / 16),
				(int) (screenWidth * 2.5 / 207.0), 0, 0);
		shareImageView = (ImageView) findViewById(R.id.shareClickedImage);
		shareImageView.setLayoutParams(shareImageParams);
		shareImageView.setTag("shareImage");
		shareContainer.setOnTouchListener(new ShareTouchListener());
		shareImageView.setImageResource(R.drawable.share);

		deleteImageView = (ImageView) findViewById(R.id.deleteClickedImage);
		// Tints the delete icon with the same teal as overlayColor. Its touch listener goes on the
		// whole container, not only the icon.
		deleteImageView.setColorFilter(Color.argb(255, 30, 160, 180));
		deleteImageView.setLayoutParams(deleteImageParams);
		deleteImageView.setTag("deleteImage");
		deleteImageView.setImageResource(R.drawable.delete);
		deleteContainer.setOnTouchListener(new DeleteTouchListener());
	}

	/**
	 * Creates a new interstitial and starts loading it, so each call replaces the ad that back
	 * press will check.
	 */
	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(PreviewActivity.this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Both branches clear the image view before recycling the bitmap, so the view never draws a
	 * recycled bitmap. The file is added to the media store only if it still exists, because the
	 * delete button may have removed it.
	 */
	@Override
	public void onBackPressed() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					loadInterstitialAd();
					if (clickedImageView != null) {
						clickedImageView.setImageBitmap(null);
						if (imageBitmap != null) {
							imageBitmap.recycle();
							imageBitmap = null;
						}
					}
					if (new File(imagePath).exists()) {
						FileUtils2.insertImageIntoMediaStore(imagePath,
								getApplicationContext());
					}
					finish();
				}
			});
			interstitialAd.show();
		} else {
			if (clickedImageView != null) {
				clickedImageView.setImageBitmap(null);
				if (imageBitmap != null) {
					imageBitmap.recycle();
					imageBitmap = null;
				}
			}
			if (new File(imagePath).exists()) {
				FileUtils2.insertImageIntoMediaStore(imagePath, getApplicationContext());
			}
			finish();
		}
	}

	/**
	 * Returns 1 or a power of two. For example, a 3000 × 4000 image requested at 1080 × 1440 has
	 * halves of 1500 × 2000. Those exceed the request, so the size doubles to 2, while 1000 is not
	 * more than 1440, so the loop stops. The decode is then 1500 × 2000, which is no smaller than
	 * the request.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// If the raw image already fits within the request in both directions, the sample size
		// stays 1.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2
			// and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Press shows the highlighted share icon. Release restores the normal icon, adds the image to
	 * the media store if the file exists, and opens ShareActivity.
	 */
	class ShareTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					shareImageView.setImageResource(R.drawable.share_clicked);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					shareImageView.setImageResource(R.drawable.share);
					if (new File(imagePath).exists()) {
						FileUtils2.insertImageIntoMediaStore(imagePath,
								getApplicationContext());
					}
					// The extra names match the keys ShareActivity reads: "imageToShareAddress"
					// for the path and its SHARED_TO_INSTAGRAM key for the hashtag text.
					Intent i = new Intent(getApplicationContext(),
							ShareActivity.class);
					i.putExtra("imageToShareAddress", imagePath);
					i.putExtra("sharedToInstagram",
							AppConstants2.shareHashtags);
					startActivity(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns true for every event so the listener keeps getting the rest of the gesture
			// after ACTION_DOWN, including the ACTION_UP that triggers the share.
			return true;
		}
	}

	/**
	 * Acts only on release. The toast and finish happen only when the file existed and was
	 * deleted; otherwise the screen stays open. Exceptions here are dropped silently.
	 */
	class DeleteTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					File fdelete = new File(imagePath);
					if (fdelete.exists() && fdelete.delete()) {
						Toast.makeText(getApplicationContext(),
								"Image deleted from Gallery", 300).show();
						finish();
					}
				}
			} catch (Exception e) {
			}
			return true;
		}
	}
}
