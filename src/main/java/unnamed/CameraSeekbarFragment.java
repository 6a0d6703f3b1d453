/*
 * Builds a slide-in control panel inside CameraActivity: an upper row of blur-type icons,
 * shape/rotation icons or colour swatches, picked by the activity's currentEffect, and below it
 * one or two labelled seekbar rows. The panel reads its state from the host activity's public
 * fields (screenWidth, seekMode, seekLabels, seekDisplayValues, blurSubType and the per-blur
 * amount arrays). It reports user actions through SeekbarCameraCallback, which onAttach requires
 * the host to implement. onCreateView inflates the layout and onActivityCreated then builds every
 * view into it, after which the click and touch handlers add or remove the second seekbar row as
 * the blur type changes. Seekbars are found again by id minus 8745 into seekbarRows, and swatches
 * by id minus 136 into colorPresets.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.camera.CameraActivity;
import com.galletro.shapcamera.finalworkspace.CustomLinearLayout;
import com.galletro.shapcamera.finalworkspace.CustomSeekbar;
import com.galletro.shapcamera.finalworkspace.LinearLayoutCamera;
import com.galletro.shapcamera.finalworkspace.LinearLayoutEditSeekbar;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is itself the click listener for the icon row, the change listener for every
 * seekbar and an OnTouchListener, so all of these handlers share the fields below.
 */
public class CameraSeekbarFragment extends Fragment implements  View.OnClickListener,View.OnTouchListener,SeekBar.OnSeekBarChangeListener
{
    /**
     * Scratch reference to the seekbar being built; onActivityCreated and addSecondSeekbar
     * overwrite it, so it only points at the most recently created one.
     */
    CustomSeekbar seekbar;
    LinearLayout rootLayout;
    ImageView previewImage,tempIcon;
    View rootView;
    
    LinkedList<CustomLinearLayout> childs;
    List<String> labels;
    Typeface typeface;
    SeekbarCameraCallback callback;
    /**
     * Sizes derived from the screen width in onActivityCreated, so the panel scales with the
     * device rather than using fixed pixel values.
     */
    int iconSize,smallMargin,tinyMargin,screenWidth;
    String[] channelParts;
    RelativeLayout.LayoutParams overlayParamsA,overlayParamsB;
    /**
     * One instance of each is shared by every row built in onActivityCreated; in a row the weights
     * are 5 spacer, 23 label, 63 seekbar, 5 spacer and 14 trailing space (110 in total), so the
     * seekbar gets 63/110 of the width.
     */
    LinearLayout.LayoutParams spacerParams,seekbarParams,labelParams,middleSpaceParams,bottomSpaceParams;
    RelativeLayout.LayoutParams relativeParams;
    BitmapFactory.Options bitmapOptions;
    boolean stateFlag;
    LinearLayout seekbarContainer,upperContainer,lowerContainer;
    /**
     * Spacers are recreated for each use, because a View can only have one parent and each one is
     * added to a container.
     */
    LinkedList<LinearLayoutCamera> cameraSeekbarRows;
    Space spacerTop,spacerMiddle,spacerBottom;
    ArrayList<File> cachedFiles;
    /**
     * Panel height in pixels that slotHeight is carved from; see the worked example where it is
     * computed.
     */
    double contentHeight;
    /**
     * Starts as the host's seekMode, may be forced to 1 for single-amount blur types and is set to
     * 2 by addSecondSeekbar; spacer heights are divided by twice this value.
     */
    int seekbarCount;
    TextView titleView;
    TextView label;
    /**
     * Height budget per seekbar thumb: the larger of the thumb drawable's intrinsic width and
     * 13dp.
     */
    int thumbWidth;
    /**
     * Vertical space left after the icon row and the thumbs, split into icon margins and spacers
     * between rows.
     */
    int slotHeight;
    int[] progressValues;
    /**
     * Each entry is four comma-separated integers that onActivityCreated parses in order as the
     * alpha, red, green and blue arguments of Color.argb. Index i belongs to the swatch with id
     * 136+i, and the string itself is what onColorSelected receives.
     */
    public String[] colorPresets =
        {
        "255,255,255,255","255,159,159,159","255,109,109,109","255,51,51,51","255,0,0,0",
        "255,247,169,176","255,233,76,86","255,239,0,24","255,174,9,31","255,94,0,10",
        "255,236,212,182","255,241,171,91","255,246,131,30","255,180,70,27","255,105,45,12",
        "255,249,244,182","255,248,233,127","255,255,255,44","255,187,181,31","255,96,97,17",
        "255,196,226,171","255,118,191,137","255,28,152,58","255,18,98,38","255,12,64,34",
        "255,166,199,248","255,113,170,208","255,49,136,200","255,13,68,132","255,6,31,75",
        "255,252,153,252","255,204,102,204","255,204,51,204","255,152,51,152","255,102,0,102"

        };
   
    /**
     * One row per visible seekbar, holding 1 or 2 entries; a seekbar's index here equals its id
     * minus 8745, which is how the seekbar listeners find their row.
     */
    LinkedList<LinearLayoutEditSeekbar> seekbarRows;
    /**
     * Tint for unselected icons and for every seekbar label.
     */
    int inactiveColor = Color.argb(255, 110, 110, 110);
    /**
     * Tags for the rotate icons in the shapes row; onClick forwards them unchanged to
     * onShapeTagClicked.
     */
    String rotationMinusTag = "rotationMinus";
    String rotationPlusTag = "rotationPlus";

    
    /**
     * Inflates the panel layout and keeps the root in rootView, because onActivityCreated, which
     * runs after this, looks up the containers inside it. With a null parent, the layout params on
     * the XML root are not applied. AppInitializer.initialize is called once per view creation
     * with the activity and AppConstants2.hashKey.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.seekbar_layout, null);

        AppInitializer.initialize(getActivity(),AppConstants2.hashKey);

        return rootView;
    }
    
    
    /**
     * Contract the host activity must implement. onShapeTagClicked gets a shape icon's tag,
     * onEffectValuesChanged gets a blur tag with its two amounts, onSeekbarValueChanged gets a
     * phase string ("onProgressChanged" or "onStopTrack"), the seekbar name and its value, and
     * onColorSelected gets a colorPresets entry.
     */
    public interface SeekbarCameraCallback
    {
        public void onShapeTagClicked(String curr);
        public void onItemSelected(String exportFilePath);
        public void onEffectValuesChanged(String key, int effectInt1, int effectInt2);
        public void onSeekbarValueChanged(String seekName, String seekLabel, int seekValue);
        public void onColorSelected(String key);
    }
    
    LinearLayout.LayoutParams iconParams;
    ImageView iconView;
    /**
     * Attached to the panel's slide-in animation; when the animation finishes during a blur effect
     * it clears the host's blurDefaultFlag. The single-row rule in onActivityCreated therefore
     * uses that flag for the build that started the animation, and later checks see it cleared.
     */
    class SlideInAnimationListener implements Animation.AnimationListener 
    { 
        @Override 
        public void onAnimationEnd(Animation animation) { 
        	 // Any exception here is swallowed, including the NullPointerException that would come
        	 // from getActivity() returning null when the fragment is already detached when the
        	 // animation ends.
        	 try{
        		 
        		 if(((CameraActivity)getActivity()).currentEffect.equals("blur")){
        			 ((CameraActivity)getActivity()).blurDefaultFlag=false;
            	 }
        	 }catch(Exception e ){}
            
        } 
        
        @Override 
        public void onAnimationRepeat(Animation animation) { 
        } 
        
        @Override 
        public void onAnimationStart(Animation animation) { 
        } 
    } 
    
    
    /**
     * Builds the whole panel once the host activity exists. The host must be a CameraActivity,
     * because its fields are cast and read throughout. Any exception, such as a seekLabels array
     * shorter than seekbarCount or an unparsable colour entry, is caught at the end, which leaves
     * the panel partly built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        try{
            if(getActivity()!=null){
                screenWidth =((CameraActivity) getActivity()).screenWidth;

                upperContainer = (LinearLayout) rootView.findViewById(R.id.upperContainerOveramSeekbar);
                lowerContainer = (LinearLayout) rootView.findViewById(R.id.lowerContainerOveramPaid);
                seekbarContainer = (LinearLayout) rootView.findViewById(R.id.overamSeekbarContainer);
                seekbarContainer.setBackgroundResource(R.drawable.linear_bg);

                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                // Example with a 1080 px wide screen: smallMargin 1080/48 = 22, iconSize 1080/8 =
                // 135, tinyMargin 1080/99 = 10, using integer division.
                smallMargin = screenWidth/48;
                iconSize = screenWidth/8;
                tinyMargin = screenWidth/99;


                seekbarParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,63f);
                labelParams = new LinearLayout.LayoutParams(0 , LinearLayout.LayoutParams.WRAP_CONTENT,23f);
                middleSpaceParams = new LinearLayout.LayoutParams(0 , LinearLayout.LayoutParams.WRAP_CONTENT,5f);
                bottomSpaceParams =new LinearLayout.LayoutParams(0 , 0,14f);

                seekbarRows = new LinkedList<LinearLayoutEditSeekbar>();

                bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inMutable = true;

                // Number of seekbar rows the host asks for; the blur rule below can lower it to 1
                // before the rows are built.
                seekbarCount = ((CameraActivity) getActivity()).seekMode;

                // total height of the panel derived from the screen width and density
                contentHeight = screenWidth/11.0*2+screenWidth*3/98+45*getResources().getDisplayMetrics().density;

                // Keeps the thumb budget at least 13dp: at density 3 a drawable narrower than 39
                // px still counts as 39.
                if(getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth()>13*getResources().getDisplayMetrics().density) {
                    thumbWidth = getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth();
                }else{
                    thumbWidth = (int) (13*getResources().getDisplayMetrics().density);

                }
                // Blur effect: four blur-type icons each one tenth of the screen wide. Example
                // with 1080 px, density 3 and two seekbars: slotHeight = 364.36 - 108 - 2*39 =
                // 178, so each icon gets 44 px top and bottom margins.
                if (((CameraActivity) getActivity()).currentEffect.equals("blur"))
                {
                    // space left after the icon row and the seekbar thumbs
                    slotHeight = (int)(contentHeight-screenWidth/10.0-(seekbarCount * thumbWidth ));

                    for (int i = 0; i < 4; i++)
                    {
                        iconView = new ImageView(getActivity());
                        iconParams = new LinearLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
                        // Horizontal margin (width - 4 icon widths)/8 on each side: at 1080 px
                        // that is (1080-432)/8 = 81, and 4*108 + 8*81 = 1080, so the row exactly
                        // fills the screen.
                        iconParams.setMargins((screenWidth-(screenWidth*4/10))/8,slotHeight/4, (screenWidth-(screenWidth*4/10))/8,slotHeight/4);
                        iconView.setLayoutParams(iconParams);

                        // Ids 0 to 3 identify the icons; the tags set below are what onClick
                        // compares (ignoring case) and sends to onEffectValuesChanged.
                        iconView.setId(i);

                        if (i == 0)
                        {
                            iconView.setTag("GaussianBlur");
                            iconView.setImageResource(R.drawable.gaussian);

                            // With no blurSubType chosen yet, Gaussian is shown as selected and
                            // the other three get inactiveColor; once a subtype exists, only the
                            // matching icon is tinted with activeColor and the rest keep no
                            // filter. activeColor is declared further down the class, but field
                            // initialisers run at construction, so it is already set here.
                            if(((CameraActivity)getActivity()).blurSubType==null) {
                                iconView.setColorFilter(activeColor);

                            }else {

                                if(((CameraActivity)getActivity()).blurSubType.equals("GaussianBlur"))
                                {

                                    iconView.setColorFilter(activeColor);
                                }
                            }

                        } else if (i == 1)
                        {
                            iconView.setTag("ZoomBlur");
                            iconView.setImageResource(R.drawable.zoom);

                            if(((CameraActivity)getActivity()).blurSubType==null) {
                                iconView.setColorFilter(inactiveColor);
                            }else {

                                if(((CameraActivity)getActivity()).blurSubType.equals("ZoomBlur"))
                                {

                                    iconView.setColorFilter(activeColor);
                                }
                            }

                        } else if (i == 2)
                        {
                            iconView.setTag("RadialBlur");
                            iconView.setImageResource(R.drawable.radial);

                            if(((CameraActivity)getActivity()).blurSubType==null) {
                                iconView.setColorFilter(inactiveColor);
                            }else {

                                if(((CameraActivity)getActivity()).blurSubType.equals("RadialBlur"))
                                {

                                    iconView.setColorFilter(activeColor);
                                }
                            }

                        } else if (i == 3) {
                            iconView.setTag("LinearBlur");
                            iconView.setImageResource(R.drawable.linear);

                            if(((CameraActivity)getActivity()).blurSubType==null) {
                                iconView.setColorFilter(inactiveColor);
                            }else {

                                if(((CameraActivity)getActivity()).blurSubType.equals("LinearBlur"))
                                {

                                    iconView.setColorFilter(activeColor);
                                }
                            }

                        }

                        iconView.setOnClickListener(this);
                        upperContainer.addView(iconView);

                    }
                } else if (((CameraActivity) getActivity()).currentEffect.equals("strokeWidth")||((CameraActivity) getActivity()).currentEffect.equals("glow") ||((CameraActivity) getActivity()).currentEffect.equals("colorOverlay")) {

                    // Colour effects (strokeWidth, glow, colorOverlay): swatches one ninth of the
                    // screen wide, so the icon row takes width/9 out of the panel height instead
                    // of width/10.
                    slotHeight = (int)(contentHeight-screenWidth/9.0-(seekbarCount * thumbWidth ));
                    // One swatch per colorPresets entry, 35 in all; each takes width/9 plus
                    // width/108 margin on both sides, for example 120 + 2*10 px at 1080 px width.
                    for (int i = 0; i < colorPresets.length; i++)
                    {

                        iconView = new ImageView(getActivity());
                        iconParams = new LinearLayout.LayoutParams(screenWidth/9, screenWidth/9);
                        channelParts = colorPresets[i].split(",");
                        // The id offset 136 must match the subtraction in
                        // ColorSwatchTouchListener; for example the swatch with id 140 reports
                        // colorPresets[4].
                        iconView.setId(136+i);
                        iconView.setBackgroundColor(Color.argb(Integer.parseInt(channelParts[0]), Integer.parseInt(channelParts[1]), Integer.parseInt(channelParts[2]), Integer.parseInt(channelParts[3])));

                        iconParams.setMargins(screenWidth/108, slotHeight/4,screenWidth/108,slotHeight/4);
                        // Swatches report on touch release through their own listener rather than
                        // through onClick.
                        iconView.setOnTouchListener(new ColorSwatchTouchListener());
                        iconView.setLayoutParams(iconParams);

                        upperContainer.addView(iconView);
                    }
                } else if (((CameraActivity) getActivity()).currentEffect.equals("shapes")) {

                    // Shapes effect: the thumb budget is fixed at two thumbs whatever seekbarCount
                    // is, and the row holds a shape icon and two rotate icons, all starting with
                    // inactiveColor.
                    slotHeight = (int)(contentHeight-screenWidth/10.0-(thumbWidth*2 ));


                    for (int i = 0; i < 3; i++) {
                        iconView = new ImageView(getActivity());
                        iconView.setColorFilter(inactiveColor);
                        iconParams = new LinearLayout.LayoutParams(screenWidth/10, screenWidth/10);
                        // Margin (width - 3 icon widths)/6 per side: at 1080 px, (1080-324)/6 =
                        // 126, and 3*108 + 6*126 = 1080 fills the row.
                        iconParams.setMargins((screenWidth-(screenWidth*3/10))/6,slotHeight/4, (screenWidth-(screenWidth*3/10))/6,slotHeight/4);
                        iconView.setLayoutParams(iconParams);
                        iconView.setId(i);
                        if (i == 0) {
                            iconView.setTag("shapeFragment");
                            iconView.setImageResource(R.drawable.shape);
                        } else if (i == 1) {
                            iconView.setTag(rotationPlusTag);
                            iconView.setImageResource(R.drawable.rotate_plus);

                        } else if (i == 2) {
                            iconView.setTag(rotationMinusTag);
                            iconView.setImageResource(R.drawable.rotate_minus);
                        }
                        // Clicks on these icons go to onClick, which forwards the tag to
                        // onShapeTagClicked.
                        iconView.setOnClickListener(this);

                        upperContainer.addView(iconView);
                    }

                }
                else
                {
                    // no icon row: half of the panel height minus the thumbs
                    slotHeight=(int)((contentHeight/2)-(seekbarCount * thumbWidth ));
                }


                // With a seekMode of 0 no seekbar rows are built, and only the icon row and the
                // animation remain.
                if(seekbarCount!=0) {

                    // A blur that is in its default state, has no subtype yet or is Gaussian or
                    // Median shows a single row, which matches onClick removing the second row for
                    // Gaussian and Median. The null check comes before equalsIgnoreCase, so a null
                    // subtype never reaches the comparison.
                    if(((CameraActivity)getActivity()).currentEffect.equals("blur") && (((CameraActivity)getActivity()).blurDefaultFlag||(((CameraActivity)getActivity()).blurSubType==null)|| ((CameraActivity)getActivity()).blurSubType.equalsIgnoreCase("GaussianBlur") || ((CameraActivity)getActivity()).blurSubType.equalsIgnoreCase("MedianBlur")))
                    {

                        Log.i("CameraSeekbarFragment", "CameraSeekbarFragment aa gaya anda gaandu");
                        seekbarCount=1;

                    }

                    for (int i = 0; i < seekbarCount; i++)
                    {
                        Log.i("SeekbarFragmentCamera", "num of seeks " + seekbarCount);
                        spacerTop = new Space(getActivity());

                        // Top spacer height: slotHeight/4 under the single-row blur condition,
                        // otherwise slotHeight/(2*seekbarCount). This test does not look at
                        // currentEffect, so other effects also take the /4 height when blurSubType
                        // is null or blurDefaultFlag is set. Example: slotHeight 178 with two rows
                        // gives 44 px.
                        if(((CameraActivity)getActivity()).blurDefaultFlag||(((CameraActivity)getActivity()).blurSubType==null)|| ((CameraActivity)getActivity()).blurSubType.equalsIgnoreCase("GaussianBlur") || ((CameraActivity)getActivity()).blurSubType.equalsIgnoreCase("MedianBlur"))
                        {

                            spacerParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slotHeight / 4);
                        }
                        else
                        {
                            spacerParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slotHeight/(seekbarCount*2));
                        }
                        spacerTop.setLayoutParams(spacerParams);
                        seekbarContainer.addView(spacerTop);

                        seekbar = new CustomSeekbar(getActivity());
                        // Progress runs from 0 to 100 for every row.
                        seekbar.setMax(100);
                        seekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
                        seekbar.setThumbOffset(1);

                        seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
                        seekbar.setVisibility(View.VISIBLE);

                        label = new TextView(getActivity());
                        label.setTypeface(typeface);
                        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                        label.setTextColor(inactiveColor);
                        label.setLayoutParams(labelParams);
                        // The new row is appended in step with i, so seekbarRows.get(i) below is
                        // always the row just added.
                        seekbarRows.add(new LinearLayoutEditSeekbar(getActivity()));
                        // The same seekLabels entry is the seekbar's name, which is sent back in
                        // every onSeekbarValueChanged call, and the visible label text.
                        seekbar.setSeekbarName(((CameraActivity) getActivity()).seekLabels[i]);

                        label.setText(((CameraActivity) getActivity()).seekLabels[i]);


                        // Only the first two rows receive initial values. A seekDisplayValues
                        // entry of -1000 makes the row fall back to seekValues[i] and mark
                        // GaussianBlur as its clicked icon; any other value is used directly, and
                        // blur rows also record the current blurSubType.
                        if(i<2) {
                            if (((CameraActivity) getActivity()).seekDisplayValues[i] != -1000) {
                                seekbar.setProgress(((CameraActivity) getActivity()).seekDisplayValues[i]);
                                seekbar.setSeekbarValue(((CameraActivity) getActivity()).seekDisplayValues[i]);

                                if(((CameraActivity)getActivity()).currentEffect.equals("blur")) {

                                    seekbarRows.get(i).setIconClickedDefault(((CameraActivity) getActivity()).blurSubType);
                                }

                            } else {

                                seekbar.setProgress(((CameraActivity) getActivity()).seekValues[i]);
                                seekbar.setSeekbarValue(((CameraActivity) getActivity()).seekValues[i]);
                                seekbarRows.get(i).setIconClickedDefault("GaussianBlur");

                            }
                        }
                        // Ids 8745, 8746, … let the seekbar listeners recover the row index; for
                        // example id 8746 gives index 1.
                        seekbar.setId(8745 + i);
                        seekbarRows.get(i).setSeekbar(seekbar);
                        seekbarRows.get(i).setIconName(label);
                        seekbar.setOnSeekBarChangeListener(this);
                        seekbar.setLayoutParams(seekbarParams);
                        spacerMiddle = new Space(getActivity());
                        spacerMiddle.setLayoutParams(middleSpaceParams);
                        // Row child order: spacer, label, seekbar, spacer, trailing space.
                        // addSecondSeekbar builds the same order without the trailing space.
                        seekbarRows.get(i).addView(spacerMiddle);
                        seekbarRows.get(i).addView(label);
                        seekbarRows.get(i).addView(seekbar);

                        spacerMiddle = new Space(getActivity());
                        spacerMiddle.setLayoutParams(middleSpaceParams);
                        seekbarRows.get(i).addView(spacerMiddle);
                        Log.i("SeekbarFragment", "upar");
                        spacerBottom = new Space(getActivity());
                        spacerBottom.setLayoutParams(bottomSpaceParams);
                        seekbarRows.get(i).addView(spacerBottom);

                        seekbarContainer.addView(seekbarRows.get(i));
                        Log.i("SeekbarFragment", "neechey");
                        // Bottom spacer slotHeight/(2*seekbarCount): a single row with slotHeight
                        // 143 gets 71 px. The container's child positions that removeSecondSeekbar
                        // and onTouch remove by index come from this add order.
                        spacerTop = new Space(getActivity());
                        spacerParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slotHeight/(seekbarCount*2));
                        spacerTop.setLayoutParams(spacerParams);
                        seekbarContainer.addView(spacerTop);


                    }
                }

                Animation mAnim = null;
                // The slide-in duration is forced to 100 ms whatever the animation resource says,
                // and the listener clears blurDefaultFlag once the animation finishes.
                mAnim=AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in );
                mAnim.setDuration(100);                               
                
                mAnim.setAnimationListener(new SlideInAnimationListener()); 

                // seekbarContainer is only null if the layout lacks that id; in that case the
                // panel is shown without animating.
                if(seekbarContainer!=null)
                {
                     seekbarContainer.startAnimation(mAnim);

                }
            }



        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

   

    /**
     * Stores the host as the callback every handler reports to. A host that does not implement
     * SeekbarCameraCallback fails here with a ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try{

            callback = (SeekbarCameraCallback) activity;
        }catch(ClassCastException e){throw new ClassCastException(activity.toString()+" must implement onSeekBarChangedListenerCamera");}

    }

    /**
     * Highlight colour for selected or pressed icons, also used by onActivityCreated before this
     * declaration in source order.
     */
    int activeColor = Color.parseColor("#ff9600");
    int darkColor = Color.argb(255, 36, 41, 45);
    int currentIndex=0;
    String noEffectLabel = "no effect";
    String tagOne = "1";
    String tagTen = "10";
    String tagNineteen = "19";
    String tagTwo = "2";
    String tagTwenty = "20";
    String tagTwentyOne = "21";
    String tagTwentyTwo = "22";
    String tagTwentyThree = "23";
    String tagTwentyFour = "24";
    String tagTwentyFive = "25";
    String tagTwentySix = "26";
    String tagTwentySeven = "27";
    String tagTwentyEight = "28";
    String tagTwentyNine = "29";
    String tagThree = "3";
    String tagThirty = "30";
    String tagThirtyOne = "31";
    String tagFour = "4";
    String tagFive = "5";
    String tagSix = "6";
    String tagSeven = "7";
    String tagEight = "8";
    String tagNine = "9";
    int maxIndexA = 11;
    int maxIndexB = 13; 



    /**
     * Colour swatches report only on ACTION_UP; returning true for every event, ACTION_DOWN
     * included, keeps the swatch receiving the rest of the gesture, so the release actually
     * arrives.
     */
    class ColorSwatchTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action=event.getAction();
            switch(action)
            {

                case(MotionEvent.ACTION_UP):
                    ImageView im = (ImageView) v;
                    // swatch ids start at 136
                    callback.onColorSelected(colorPresets[im.getId() - 136]);
                    break;

            }
            return true;

        }

    }


    /**
     * Runs cleanup before handing teardown to the framework.
     */
    @Override
    public void onDestroy() {

        cleanup();
        super.onDestroy();

    }

    public void cleanup(){

    }

    public void onOptionChanged(String key)
    {

    }

    /**
     * Reacts only to user drags; setProgress calls made by this class arrive with fromUser false,
     * so loading stored amounts does not echo back to the host.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if(fromUser)
        {
            try{
                ((CustomSeekbar) seekbarRows.get(seekBar.getId()-8745).getSeekbar()).setSeekbarValue(progress);

                callback.onSeekbarValueChanged("onProgressChanged",((CustomSeekbar) seekbarRows.get(seekBar.getId() - 8745).getSeekbar()).getSeekbarName(), progress);
            }catch (Exception e){}

        }
    }  

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }  

    /**
     * At the end of a drag, reports the seekbar's stored value tagged "onStopTrack". That value
     * matches the final progress because onProgressChanged updated it on every user step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {



        try{
            callback.onSeekbarValueChanged("onStopTrack",  ((CustomSeekbar)seekbarRows.get(seekBar.getId()-8745).getSeekbar()).getSeekbarName(), ((CustomSeekbar)seekbarRows.get(seekBar.getId()-8745).getSeekbar()).getSeekbarValue());

        }catch (Exception e){

        }


    }

    /**
     * For blur, acts only while the host's useDefaultBlur is set. All upper-row filters are
     * cleared, the clicked icon is tinted and row 0 is loaded from the matching amounts array
     * index 0. Radial, Linear and Zoom add the second row and load index 1, while Median and
     * Gaussian remove it. The host then gets the tag with both amounts. For shapes the tag is
     * forwarded, and other effects do nothing.
     */
    @Override
    public void onClick(View v)
    {

        if (((CameraActivity) getActivity()).currentEffect.equals("blur"))
        {
            if(((CameraActivity)getActivity()).useDefaultBlur)
            {
                // Every child of upperContainer is cast to ImageView, which holds because
                // onActivityCreated adds only ImageViews there.
                for (int j = 0; j < upperContainer.getChildCount(); j++)
                {
                    ImageView tempView = (ImageView) upperContainer.getChildAt(j);
                    tempView.setColorFilter(null);
                }
                ImageView im = (ImageView) v;
                im.setColorFilter(activeColor);

                if (v.getTag().toString().equalsIgnoreCase("RadialBlur"))
                {

                    ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setProgress(((CameraActivity) getActivity()).radialAmounts[0]);
                    ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setSeekbarValue(((CameraActivity) getActivity()).radialAmounts[0]);
                    // After addSecondSeekbar a list that held one row holds two, so index 1 is
                    // present for the null check and loading below.
                    addSecondSeekbar();
                    if (seekbarRows.get(1).getSeekbar() != null) {

                        ((CustomSeekbar) seekbarRows.get(1).getSeekbar()).setProgress(((CameraActivity) getActivity()).radialAmounts[1]);
                        ((CustomSeekbar) seekbarRows.get(1).getSeekbar()).setSeekbarValue(((CameraActivity) getActivity()).radialAmounts[1]);
                    }
                    callback.onEffectValuesChanged(((ImageView) v).getTag().toString(), ((CameraActivity) getActivity()).radialAmounts[0], ((CameraActivity) getActivity()).radialAmounts[1]);
                }
                else if (v.getTag().toString().equalsIgnoreCase("LinearBlur"))
                {

                    ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setProgress(((CameraActivity) getActivity()).linearAmounts[0]);
                    ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setSeekbarValue(((CameraActivity) getActivity()).linearAmounts[0]);
                    addSecondSeekbar();
                    if (seekbarRows.get(1).getSeekbar() != null) {
                        ((CustomSeekbar) seekbarRows.get(1).getSeekbar()).setProgress(((CameraActivity) getActivity()).linearAmounts[1]);
                        ((CustomSeekbar) seekbarRows.get(1).getSeekbar()).setSeekbarValue(((CameraActivity) getActivity()).linearAmounts[1]);
                    }
                    callback.onEffectValuesChanged(((ImageView) v).getTag().toString(), ((CameraActivity) getActivity()).linearAmounts[0], ((CameraActivity) getActivity()).linearAmounts[1]);

                }
                else if (v.getTag().toString().equalsIgnoreCase("ZoomBlur"))
                {
                    ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setProgress(((CameraActivity) getActivity()).zoomAmounts[0]);
                    ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setSeekbarValue(((CameraActivity) getActivity()).zoomAmounts[0]);
                    addSecondSeekbar();
                    if (seekbarRows.get(1).getSeekbar() != null)
                    {

                        ((CustomSeekbar) seekbarRows.get(1).getSeekbar()).setProgress(((CameraActivity) getActivity()).zoomAmounts[1]);
                        ((CustomSeekbar) seekbarRows.get(1).getSeekbar()).setSeekbarValue(((CameraActivity) getActivity()).zoomAmounts[1]);
                    }

                    callback.onEffectValuesChanged(((ImageView) v).getTag().toString(), ((CameraActivity) getActivity()).zoomAmounts[0], ((CameraActivity) getActivity()).zoomAmounts[1]);
                }
                else if (v.getTag().toString().equalsIgnoreCase("MedianBlur"))
                {

                    ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setProgress(((CameraActivity) getActivity()).medianAmounts[0]);
                    ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setSeekbarValue(((CameraActivity) getActivity()).medianAmounts[0]);
                    removeSecondSeekbar();
                    callback.onEffectValuesChanged(((ImageView) v).getTag().toString(), ((CameraActivity) getActivity()).medianAmounts[0], ((CameraActivity) getActivity()).medianAmounts[1]);

                }
                else if (v.getTag().toString().equalsIgnoreCase("GaussianBlur"))
                {

                    ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setProgress(((CameraActivity) getActivity()).gaussianAmounts[0]);
                    ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setSeekbarValue(((CameraActivity) getActivity()).gaussianAmounts[0]);
                    removeSecondSeekbar();
                    callback.onEffectValuesChanged(((ImageView) v).getTag().toString(), ((CameraActivity) getActivity()).gaussianAmounts[0], ((CameraActivity) getActivity()).gaussianAmounts[1]);

                }
            }

        }
        else if(((CameraActivity) getActivity()).currentEffect.equals("shapes"))
        {
            // Shape, rotate-plus and rotate-minus clicks all pass their tag straight to the host.
            callback.onShapeTagClicked(((ImageView) v).getTag().toString());
        }

    }


    /**
     * Removes row 1 only when two rows exist: it empties the row, then removes container children
     * by fixed positions (7, the row itself, 7 and 6 if present, then 5 and 4) and drops the row
     * from seekbarRows. The positions depend on the order in which onActivityCreated and
     * addSecondSeekbar add spacers and rows, so changing either method shifts which views go.
     */
    void removeSecondSeekbar()
    {
        if(seekbarRows.size()==2)
        {
            seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());

            seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());

            seekbarContainer.removeView(seekbarContainer.getChildAt(7));

            seekbarContainer.removeView(seekbarRows.get(1));
            if(seekbarContainer.getChildAt(7)!=null)
            {
                Log.i("Seekbar","abi tk hai space");
                seekbarContainer.removeView(seekbarContainer.getChildAt(7));
            }
            if(seekbarContainer.getChildAt(6)!=null)
            {
                Log.i("Seekbar","6th child abi b hai start mein");
                seekbarContainer.removeViewAt(6);

            }

            seekbarRows.remove(1);
            seekbarContainer.removeView(seekbarContainer.getChildAt(5));

            seekbarContainer.removeView(seekbarContainer.getChildAt(4));
            // Appends a slotHeight/2 spacer, the same height onActivityCreated gives the bottom
            // spacer of a single row (slotHeight/(1*2)).
            spacerTop = new Space(getActivity());
            spacerParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slotHeight/2);
            spacerTop.setLayoutParams(spacerParams);
            seekbarContainer.addView(spacerTop);

            Log.i("Seekbar", "gaussian  " + seekbarContainer.getChildCount());

        }
    }

    /**
     * Press feedback plus the same per-tag logic as onClick: ACTION_DOWN tints the view active,
     * ACTION_UP tints it inactive and then switches rows. Unlike onClick, only setProgress is
     * called here, so the CustomSeekbar's stored value is not updated. Returning true consumes
     * every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ImageView tempImageView = (ImageView) v;
            tempImageView.setColorFilter(activeColor);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            ImageView tempImageView = (ImageView) v;
            tempImageView.setColorFilter(inactiveColor);

            if (v.getTag().toString().equalsIgnoreCase("RadialBlur"))
            {

                ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setProgress(((CameraActivity) getActivity()).radialAmounts[0]);
                addSecondSeekbar();
                if (seekbarRows.get(1).getSeekbar() != null) {
                    ((CustomSeekbar) seekbarRows.get(1).getSeekbar()).setProgress(((CameraActivity) getActivity()).radialAmounts[1]);
                }
                callback.onEffectValuesChanged(((ImageView) v).getTag().toString(), ((CameraActivity) getActivity()).radialAmounts[0], ((CameraActivity) getActivity()).radialAmounts[1]);
            }
            else if (v.getTag().toString().equalsIgnoreCase("LinearBlur"))
            {

                ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setProgress(((CameraActivity) getActivity()).linearAmounts[0]);
                  addSecondSeekbar();
                if (seekbarRows.get(1).getSeekbar() != null)
                {
                    ((CustomSeekbar) seekbarRows.get(1).getSeekbar()).setProgress(((CameraActivity) getActivity()).linearAmounts[1]);
                }
                callback.onEffectValuesChanged(((ImageView) v).getTag().toString(), ((CameraActivity) getActivity()).linearAmounts[0], ((CameraActivity) getActivity()).linearAmounts[1]);

            }
            else if (v.getTag().toString().equalsIgnoreCase("ZoomBlur"))
            {
                ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setProgress(((CameraActivity) getActivity()).zoomAmounts[0]);
                addSecondSeekbar();
                if (seekbarRows.get(1).getSeekbar() != null)
                {
                    ((CustomSeekbar) seekbarRows.get(1).getSeekbar()).setProgress(((CameraActivity) getActivity()).zoomAmounts[1]);
                }

                callback.onEffectValuesChanged(((ImageView) v).getTag().toString(), ((CameraActivity) getActivity()).zoomAmounts[0], ((CameraActivity) getActivity()).zoomAmounts[1]);
            }
            else if (v.getTag().toString().equalsIgnoreCase("MedianBlur"))
            {

                ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setProgress(((CameraActivity) getActivity()).medianAmounts[0]);
                // The Median branch removes the row by reference first, then positions 5 and 6.
                // After the first removal later children shift down one place, so the second call
                // takes what was originally at position 7.
                if(seekbarRows.size()==2)
                {
                    Log.i("Seekbar", "medianblur  " + seekbarContainer.getChildCount());

                    seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());

                    seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());

                    seekbarContainer.removeView(seekbarRows.get(1));

                    seekbarRows.remove(1);

                    if(seekbarContainer.getChildAt(5)!=null)
                    {
                        seekbarContainer.removeView(seekbarContainer.getChildAt(5));
                        seekbarContainer.removeView(seekbarContainer.getChildAt(6));
                        Log.i("Seekbar", "medianblur  inside  " + seekbarContainer.getChildCount());
                    }

                }
                callback.onEffectValuesChanged(((ImageView) v).getTag().toString(), ((CameraActivity) getActivity()).medianAmounts[0], ((CameraActivity) getActivity()).medianAmounts[1]);

            }
            else if (v.getTag().toString().equalsIgnoreCase("GaussianBlur"))
            {

                ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setProgress(((CameraActivity) getActivity()).gaussianAmounts[0]);
                // Same removal sequence and trailing slotHeight/2 spacer as removeSecondSeekbar.
                if(seekbarRows.size()==2)
                {
                    seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());

                    seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());

                    seekbarContainer.removeView(seekbarContainer.getChildAt(7));

                    seekbarContainer.removeView(seekbarRows.get(1));
                    if(seekbarContainer.getChildAt(7)!=null)
                    {
                        Log.i("Seekbar","abi tk hai space");
                        seekbarContainer.removeView(seekbarContainer.getChildAt(7));
                    }
                    if(seekbarContainer.getChildAt(6)!=null)
                    {
                        Log.i("Seekbar","6th child abi b hai start mein");
                        seekbarContainer.removeViewAt(6);

                    }

                    seekbarRows.remove(1);
                    seekbarContainer.removeView(seekbarContainer.getChildAt(5));

                    seekbarContainer.removeView(seekbarContainer.getChildAt(4));
                    spacerTop = new Space(getActivity());
                    spacerParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slotHeight/2);
                    spacerTop.setLayoutParams(spacerParams);
                    seekbarContainer.addView(spacerTop);

                    Log.i("Seekbar", "gaussian  " + seekbarContainer.getChildCount());
                }

                callback.onEffectValuesChanged(((ImageView) v).getTag().toString(), ((CameraActivity) getActivity()).gaussianAmounts[0], ((CameraActivity) getActivity()).gaussianAmounts[1]);

            }
        }

        return true;
    }


    /**
     * Builds and appends a second row when the list does not already hold two, and sets
     * seekbarCount to 2 so spacer heights use /4. The seekbar is set up like those in
     * onActivityCreated, but with label seekLabels[1] and the fixed id 8746 that maps to index 1.
     * When seekDisplayValues[1] is -1000 the progress stays at its default.
     */
    void addSecondSeekbar()
    {
        if(seekbarRows.size() != 2)
        {

            seekbarRows.add(new LinearLayoutEditSeekbar(getActivity()));

            Log.i("Seekbar", "start add missing seekbar   " + seekbarContainer.getChildCount() +   "   x0   value start  " +  slotHeight  );
            seekbarCount=2;
            seekbar = new CustomSeekbar(getActivity());
            seekbar.setMax(100);
            seekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
            seekbar.setThumbOffset(1);
            seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
            seekbar.setVisibility(View.VISIBLE);

          label = new TextView(getActivity());
            label.setTypeface(typeface);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            label.setTextColor(inactiveColor);
            label.setLayoutParams(labelParams);

            seekbar.setSeekbarName(((CameraActivity) getActivity()).seekLabels[1]);

            label.setText(((CameraActivity) getActivity()).seekLabels[1]);
            if (((CameraActivity) getActivity()).seekDisplayValues[1] != -1000) {
                seekbar.setProgress(((CameraActivity) getActivity()).seekDisplayValues[1]);
                seekbar.setSeekbarValue(((CameraActivity) getActivity()).seekDisplayValues[1]);

            }
            seekbar.setId(8746);
            seekbarRows.get(1).setSeekbar(seekbar);
            seekbarRows.get(1).setIconName(label);


            seekbar.setOnSeekBarChangeListener(this);


            seekbar.setLayoutParams(seekbarParams);



            spacerMiddle = new Space(getActivity());
            spacerMiddle.setLayoutParams(middleSpaceParams);
            seekbarRows.get(1).addView(spacerMiddle);
            seekbarRows.get(1).addView(label);
            seekbarRows.get(1).addView(seekbar);

            spacerMiddle = new Space(getActivity());
            spacerMiddle.setLayoutParams(middleSpaceParams);
            seekbarRows.get(1).addView(spacerMiddle);

            // The row goes to the end of the container. A bottom spacer of slotHeight/4 (for
            // example 44 px for slotHeight 178) is added only when position 6 is still empty, that
            // is, when the container has at most six children after the row.
            seekbarContainer.addView(seekbarRows.get(1));
            if(seekbarContainer.getChildAt(6)==null)
            {
                Log.i("Seekbar", "in getChildAt(6)");

                spacerTop = new Space(getActivity());
                spacerParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slotHeight/(seekbarCount*2));
                spacerTop.setLayoutParams(spacerParams);
                seekbarContainer.addView(spacerTop);
            }



        }
    }

    /**
     * Lets the host set the first row's stored value and progress without triggering a callback,
     * since fromUser is false. Before onActivityCreated has created seekbarRows the call does
     * nothing; afterwards it needs at least one row to exist.
     */
    public void setProgressValue(int progressValue)
    {
        if(seekbarRows!=null) {
            Log.i("SeekbarCamera", "SeekbarCamera" + ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).getSeekbarName());
            ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setSeekbarValue(progressValue);
            ((CustomSeekbar) seekbarRows.get(0).getSeekbar()).setProgress(progressValue);
        }

    }


    
}
