/*
 * Shows a share sheet as a window sized from the screen metrics, with a title bar above a grid
 * whose cells come from ShareAdapter. onCreate reads the image path and optional per-target share
 * texts from the intent extras into fields. The public shareTo* methods use those fields to build
 * an ACTION_SEND intent and open a chooser. Most of them send through shareWithPackage, which
 * limits the send to one app package and then closes the sheet. A tap on the root layout also
 * closes it, and the screen width and height are copied into static AppConstants fields on create
 * and on each resume.
 */
package com.galletro.shapcamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;
import com.galletro.blurcamera.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppConstants2;
import unnamed.AppInitializer;
import unnamed.ShareAdapter;

public class ShareActivity extends Activity {

	/**
	 * Intent extra keys that carry a replacement share text for one target. The WhatsApp key is
	 * spelled "shareToWhatsapp", unlike the others, so callers must pass that exact string.
	 */
	public static final String SHARED_TO_FACEBOOK = "sharedToFacebook";
	public static final String SHARED_TO_TWITTER = "sharedToTwitter";
	public static final String SHARED_TO_INSTAGRAM = "sharedToInstagram";
	public static final String SHARE_TO_WHATSAPP = "shareToWhatsapp";
	public static final String SHARED_TO_LINE = "sharedToLine";
	public static final String SHARED_TO_VK = "sharedToVK";
	public static final String SHARED_TO_KAKAO_TALK = "sharedToKakaoTalk";
	public static final String SHARED_TO_KAKAO_STORY = "sharedToKakaoStory";
	public static final String SHARED_TO_HANGOUT = "sharedToHangout";
	public static final String SHARED_TO_VIBER = "sharedToViber";
	public static final String SHARED_TO_WECHAT = "sharedToWechat";
	public static final String SHARED_TO_KIK = "sharedToKik";
	public static final String SHARED_TO_MESSENGER = "sharedToMessenger";
	public static final String SHARED_TO_ODNOKLASSNIKI = "sharedToOdnoklassniki";
	public static final String SHARED_TO_OTHERS = "sharedToOthers";
	public static final String SHARED_TO_GMAIL = "sharedToGmail";
	/**
	 * Default share texts, used when the starting intent has no extra for that target. Facebook,
	 * Odnoklassniki and VK start empty, Instagram starts with the hashtags, and Twitter starts
	 * with a hashtag of the app name followed by a space.
	 */
	private String facebookShareText = "";
	private String hangoutShareText = AppConstants2.shareMessage;
	private String instagramShareText = AppConstants2.shareHashtags;
	private String kakaoStoryShareText = AppConstants2.shareMessage;
	private String kakaoTalkShareText = AppConstants2.shareMessage;
	private String kikShareText = AppConstants2.shareMessage;
	private String lineShareText = AppConstants2.shareMessage;
	private String messengerShareText = AppConstants2.shareMessage;
	private String odnoklassnikiShareText = "";
	private String othersShareText = AppConstants2.shareMessage;
	private String twitterShareText = "#" + AppConstants2.appName + " ";
	private String viberShareText = AppConstants2.shareMessage;
	private String vkShareText = "";
	private String wechatShareText = AppConstants2.shareMessage;
	private String whatsappShareText = AppConstants2.shareMessage;

	/**
	 * Path of the image file to share. It stays null when the caller sends no image, and the send
	 * methods then share text only, as text/plain.
	 */
	private String imagePath = null;
	public int widthPixels, heightPixels;
	DisplayMetrics displayMetrics;
	RelativeLayout masterParentLayout;
	RelativeLayout.LayoutParams titleLayoutParams;
	RelativeLayout.LayoutParams gridLayoutParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		AppInitializer.initialize(getApplication(),AppConstants2.hashKey);
		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		widthPixels = displayMetrics.widthPixels;
		heightPixels = displayMetrics.heightPixels;
		// Screen width and height are also stored in the static AppConstants fields; onResume
		// writes them again each time the activity comes back to the front.
		AppConstants.SAVE_COUNT = displayMetrics.widthPixels;
		AppConstants.LAUNCH_COUNT = displayMetrics.heightPixels;
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this
				.getWindow().getAttributes();
		// Window height is 0.7448 of the screen width, e.g. 1080 px wide gives 804 px. It is
		// capped at the screen height, so the sheet stays on screen in landscape.
		int sheetHeight = Math.min((int) (widthPixels * 0.7448), heightPixels);
		layoutParams.height = sheetHeight;
		layoutParams.width = widthPixels;
		// Shifts the window by the height left over, e.g. 1920 − 804 = 1116 px on a 1080 × 1920
		// screen. When the cap above applies, the offset becomes 0.
		layoutParams.y = heightPixels - sheetHeight;
		getWindow().setAttributes(layoutParams);

		// getExtras returns null when the intent has no extras, so this activity must be started
		// with at least one extra. PreviewActivity sends the image path and the Instagram text.
		Bundle anim = getIntent().getExtras();
		imagePath = anim.getString("imageToShareAddress");
		// Each override applies only when its key is present, so a missing key keeps the default.
		// PreviewActivity sets only the Instagram key, so every other target keeps its default
		// text.
		facebookShareText = anim.getString(SHARED_TO_FACEBOOK) != null ? anim
				.getString(SHARED_TO_FACEBOOK) : facebookShareText;
		twitterShareText = anim.getString(SHARED_TO_TWITTER) != null ? anim
				.getString(SHARED_TO_TWITTER) : twitterShareText;
		instagramShareText = anim.getString(SHARED_TO_INSTAGRAM) != null ? anim
				.getString(SHARED_TO_INSTAGRAM) : instagramShareText;
		whatsappShareText = anim.getString(SHARE_TO_WHATSAPP) != null ? anim
				.getString(SHARE_TO_WHATSAPP) : whatsappShareText;
		lineShareText = anim.getString(SHARED_TO_LINE) != null ? anim
				.getString(SHARED_TO_LINE) : lineShareText;
		vkShareText = anim.getString(SHARED_TO_VK) != null ? anim
				.getString(SHARED_TO_VK) : vkShareText;
		kakaoTalkShareText = anim.getString(SHARED_TO_KAKAO_TALK) != null ? anim
				.getString(SHARED_TO_KAKAO_TALK) : kakaoTalkShareText;
		kakaoStoryShareText = anim.getString(SHARED_TO_KAKAO_STORY) != null ? anim
				.getString(SHARED_TO_KAKAO_STORY) : kakaoStoryShareText;
		hangoutShareText = anim.getString(SHARED_TO_HANGOUT) != null ? anim
				.getString(SHARED_TO_HANGOUT) : hangoutShareText;
		viberShareText = anim.getString(SHARED_TO_VIBER) != null ? anim
				.getString(SHARED_TO_VIBER) : viberShareText;
		wechatShareText = anim.getString(SHARED_TO_WECHAT) != null ? anim
				.getString(SHARED_TO_WECHAT) : wechatShareText;
		kikShareText = anim.getString(SHARED_TO_KIK) != null ? anim
				.getString(SHARED_TO_KIK) : kikShareText;
		messengerShareText = anim.getString(SHARED_TO_MESSENGER) != null ? anim
				.getString(SHARED_TO_MESSENGER) : messengerShareText;
		odnoklassnikiShareText = anim.getString(SHARED_TO_ODNOKLASSNIKI) != null ? anim
				.getString(SHARED_TO_ODNOKLASSNIKI) : odnoklassnikiShareText;
		othersShareText = anim.getString(SHARED_TO_OTHERS) != null ? anim
				.getString(SHARED_TO_OTHERS) : othersShareText;

		// Any failure while building the layout is printed and skipped, so the sheet still opens.
		// masterParentLayout is assigned before any later step can throw, so the click listener
		// below still receives it.
		try {
			masterParentLayout = (RelativeLayout) findViewById(R.id.share_master_parent_layout);
			titleLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, widthPixels / 8);
			titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			RelativeLayout titleParentLayout = (RelativeLayout) findViewById(R.id.title_container_share);
			titleParentLayout.setLayoutParams(titleLayoutParams);
			TextView titleTextView = (TextView) findViewById(R.id.title_share);
			Typeface typeface = Typeface
					.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
			titleTextView.setTypeface(typeface);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			// The grid's cells come from ShareAdapter, which receives this activity as well as the
			// application context.
			ShareAdapter adapter = new ShareAdapter(this,
					getApplicationContext());
			gridLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Places the grid directly under the title bar and lets it fill the remaining height.
			gridLayoutParams.addRule(RelativeLayout.BELOW,
					titleParentLayout.getId());
			// The gap under the title and the spacing between cells are all 0.0714 of the width,
			// e.g. 1080 × 0.0714 = 77 px.
			gridLayoutParams.topMargin = (int) (widthPixels * 0.0714);
			GridView grid = (GridView) findViewById(R.id.gridview_share);
			grid.setVerticalSpacing((int) (widthPixels * 0.0714));
			grid.setHorizontalSpacing((int) (widthPixels * 0.0714));
			grid.setLayoutParams(gridLayoutParams);
			grid.setAdapter(adapter);
			// The slide-in animation is attached to the root layout, so it plays when the layout
			// is first drawn.
			Animation topSlideAnim = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_child_bottom);
			masterParentLayout.setAnimation(topSlideAnim);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A tap on the root layout that no child view consumes closes the sheet.
		masterParentLayout.setOnClickListener(new FinishClickListener());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Measures the display again and rewrites the same two static AppConstants fields that
	 * onCreate set.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		AppConstants.SAVE_COUNT = dm.widthPixels;
		AppConstants.LAUNCH_COUNT = dm.heightPixels;

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void shareToFacebook() {

		if (imagePath != null
				&& FacebookDialog.canPresentShareDialog(getApplicationContext(),
						FacebookDialog.ShareDialogFeature.PHOTOS)) {
			ArrayList<File> images = new ArrayList<File>();
			images.add(new File(imagePath));
		}

		finish();
	}

	/**
	 * Each of these one-line methods passes a target app package and that target's share text to
	 * shareWithPackage, so they all close the sheet after opening the chooser.
	 */
	public void shareToViber() {
		shareWithPackage("com.viber.voip", imagePath, viberShareText,
				SHARED_TO_VIBER);
	}

	public void shareToKik() {
		shareWithPackage("kik.android", imagePath, kikShareText, SHARED_TO_KIK);
	}

	public void shareToWechat() {
		shareWithPackage("com.tencent.mm", imagePath, wechatShareText,
				SHARED_TO_WECHAT);
	}

	public void shareToMessenger() {
		shareWithPackage("com.facebook.orca", imagePath, messengerShareText,
				SHARED_TO_MESSENGER);
	}

	public void shareToOdnoklassniki() {
		shareWithPackage("ru.ok.android", imagePath, odnoklassnikiShareText,
				SHARED_TO_ODNOKLASSNIKI);
	}

	public void shareToWhatsapp() {
		shareWithPackage("com.whatsapp", imagePath, whatsappShareText,
				SHARE_TO_WHATSAPP);
	}

	/**
	 * The default text is the hashtag set, which is the same value PreviewActivity passes under
	 * this key.
	 */
	public void shareToInstagram() {
		shareWithPackage("com.instagram.android", imagePath, instagramShareText,
				SHARED_TO_INSTAGRAM);
	}

	public void shareToKakaoStory() {
		shareWithPackage("com.kakao.story", imagePath, kakaoStoryShareText,
				SHARED_TO_KAKAO_STORY);
	}

	public void shareToVk() {
		shareWithPackage("com.vkontakte.android", imagePath, vkShareText,
				SHARED_TO_VK);
	}

	/**
	 * Without an override, the tweet text is "#" plus the app name and a trailing space.
	 */
	public void shareToTwitter() {
		shareWithPackage("com.twitter.android", imagePath, twitterShareText,
				SHARED_TO_TWITTER);
	}

	public void shareToLine() {
		shareWithPackage("jp.naver.line.android", imagePath, lineShareText,
				SHARED_TO_LINE);
	}

	public void shareToHangout() {
		shareWithPackage("com.google.android.talk", imagePath, hangoutShareText,
				SHARED_TO_HANGOUT);
	}

	public void shareToKakaoTalk() {
		shareWithPackage("com.kakao.talk", imagePath, kakaoTalkShareText,
				SHARED_TO_KAKAO_TALK);
	}

	/**
	 * Builds its subject and body from the app name and store URL rather than from the text
	 * fields. The send is limited to the Gmail package, and an image is attached only when a path
	 * was given.
	 */
	public void shareToGmail() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		if (imagePath != null) {
			sendIntent.setType("image/jpeg");
			sendIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imagePath)));
		} else {
			sendIntent.setType("text/plain");
		}
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Made with "
				+ AppConstants2.appName);
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				"I made this photo using "
						+ AppConstants2.appName
						+ " , download it from playstore "
						+ AppConstants2.appStoreUrl);
		sendIntent.setPackage("com.google.android.gm");
		startActivity(Intent.createChooser(sendIntent, "Share to Gmail"));
	}

	/**
	 * Without an image (the referral screen shares its code as text) the send is text/plain.
	 */
	public void shareToOthers() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// No package is set here, so the chooser lists every app that accepts this type.
		shareIntent.setType(imagePath != null ? "image/jpeg" : "text/plain");
		if (imagePath != null) shareIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(imagePath)));
		shareIntent.putExtra(Intent.EXTRA_TEXT, othersShareText);
		startActivity(Intent.createChooser(shareIntent, "Share to"));
		finish();
	}

	/**
	 * Class implemented for finishing activity on layout click
	 *
	 */
	class FinishClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}

	}

	/**
	 * Logs the outcome of a Facebook share dialog under the tag "Activity": the error text on
	 * failure, or "Success!" on completion.
	 */
	class ShareDialogCallback implements FacebookDialog.Callback {

		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error,
							Bundle data) {
			Log.e("Activity",
					String.format("Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			Log.i("Activity", "Success!");
		}
	}

	/**
	 * Sends an image/jpeg stream from a file URI when a path is given, otherwise text/plain, and
	 * always adds shareText as EXTRA_TEXT. The imagePath parameter hides the field of the same
	 * name; every caller here passes that field.
	 */
	private void shareWithPackage(String packageName, String imagePath,
								  String shareText, String key) {

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		if (imagePath != null) {
			sendIntent.setType("image/jpeg");
			sendIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imagePath)));
		} else {
			sendIntent.setType("text/plain");
		}
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		sendIntent.setPackage(packageName);
		// The chooser is started before finish, so it opens even though the sheet closes right
		// after.
		startActivity(Intent.createChooser(sendIntent, "Share to"));

		finish();

	}

}
