package com.galletro.shapcamera.finalworkspace;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletro.blurcamera.R;

import unnamed.AppConstants;
import unnamed.AppConstants2;
import unnamed.AppInitializer;

public class RalvenoAdActivity extends Activity implements View.OnClickListener {


    ImageView tryOurAppImage;
    DisplayMetrics displayMetrics;
    public int screenHeight;
    public int screenWidth;
    ImageView promoAd;
    LinearLayout.LayoutParams tryOurAppParams;
    LinearLayout.LayoutParams promoAdParams;
    LinearLayout tryOurAppContainer;
    LinearLayout.LayoutParams containerParams;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ralveno_ad);
        AppInitializer.initialize(this.getApplication(), AppConstants2.hashKey);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Share the screen size through the app-wide constants
        AppConstants.SAVE_COUNT=screenWidth;
        AppConstants.LAUNCH_COUNT=screenHeight;
        promoAd=(ImageView)findViewById(R.id.promoAd);
        promoAd.setScaleType(ImageView.ScaleType.FIT_CENTER);
        promoAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        promoAd.setOnClickListener(this);
        // The ad and the link bar split the screen height 90/10. For example, 1920 px gives 1728
        // and 192.
        promoAdParams = new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.9));
        promoAd.setLayoutParams(promoAdParams);
        containerParams=new LinearLayout.LayoutParams(screenWidth,(int)(screenHeight*0.1));
        tryOurAppContainer=(LinearLayout)findViewById(R.id.tryOurAppContainer);
        tryOurAppContainer.setLayoutParams(containerParams);
        // 80% width with a 10% left margin centres the image. On a 1080 px screen it is 864 px
        // wide with 108 px free on each side.
        tryOurAppParams = new LinearLayout.LayoutParams((int)(screenWidth*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        tryOurAppParams.leftMargin=(int)(screenWidth*0.1);
        tryOurAppImage=(ImageView)findViewById(R.id.tryOurApp);
        tryOurAppImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tryOurAppImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tryOurAppImage.setImageResource(R.drawable.giveourapp);
        tryOurAppImage.setLayoutParams(tryOurAppParams);
        tryOurAppContainer.setOnClickListener(this);

    }

    /**
     * The ad image and the link bar share this listener, so the clicked view is not checked.
     */
    @Override
    public void onClick(View view) {

            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants2.appStoreUrl));
            // finish() only schedules the close, so startActivity still runs. The store page then
            // opens with this activity already off the back stack.
            finish();
            startActivity(intent1);




    }
}
