/*
 * Builds the bottom editing panel whose contents depend on the host activity's current tool: five
 * blur-type icons, a row of colour swatches, free and paid effect tiles, three shape actions, or
 * no icons at all, followed by a stack of 0–100 seekbars. onActivityCreated reads the screen
 * width, tool, effect, seekbar count, labels and saved values from the host MainActivity, sizes
 * every view from the screen width, and adds the views to containers found in the inflated layout.
 * Clicks, touches and seekbar moves go back to the activity through EditorCallback, which onAttach
 * obtains by casting the activity. For blur, choosing a blur type adds or removes a second seekbar
 * row, and that code finds panel children by fixed positions. seekbarRows is shared by all
 * handlers and is indexed by seekbar id minus 8745.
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
import android.view.Gravity;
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
import com.galletro.shapcamera.finalworkspace.CustomLinearLayout;
import com.galletro.shapcamera.finalworkspace.CustomSeekbar;
import com.galletro.shapcamera.finalworkspace.LinearLayoutCamera;
import com.galletro.shapcamera.finalworkspace.LinearLayoutEditSeekbar;
import com.galletro.shapcamera.finalworkspace.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as its own click, touch and seekbar listener, so every icon and seekbar built below
 * routes its events into the handlers of this class, which branch on the activity's currentTool.
 */
public class EffectEditorFragment extends Fragment implements View.OnClickListener,View.OnTouchListener, SeekBar.OnSeekBarChangeListener {



    int[]pendingValues;
    List<String>pendingNames;
    ArrayList<File> files;
    int thumbWidth;
    /**
     * Horizontal pixel span used as the budget for vertical spacing, computed in onActivityCreated
     * from screen width and display density; each tool subtracts its icon size and the thumbs from
     * it to get availableHeight.
     */
    double sliderSpan;
    /**
     * Shared loop counter for the free and paid effect loops; it is reset to 0 before the paid
     * loop and again after it, so both loops start from zero.
     */
    int index=0;
    /**
     * Events forwarded to the host activity; onAttach requires the activity to implement it and
     * throws ClassCastException otherwise.
     */
    public interface EditorCallback {
        /**
         * func is "onProgressChanged" while the user drags and "onStopTrack" on release; seekName
         * is the name stored on the CustomSeekbar and prog is on the 0–100 scale.
         */
        public void onSeekbarChanged(String func, String seekName, int prog);
        /**
         * Receives the blur icon's tag ("GaussianBlur", "ZoomBlur", "RadialBlur", "LinearBlur" or
         * "MedianBlur") plus the two stored values for that blur read from the activity's per-blur
         * arrays.
         */
        public void onBlurSelected(String clicked, int value0, int value1);
        /**
         * Receives the clicked tile's view tag: noEffectTag for the original tile or one of the
         * numeric tag strings declared below.
         */
        public void onEffectSelected(String effectClicked);
        /**
         * Receives the raw palette entry string, such as "255,0,0,0", not a parsed colour int.
         */
        public void onColorSelected(String colorClicked);
        /**
         * Receives the shape icon's tag: "shapeFragment", rotatePlusTag or rotateMinusTag.
         */
        public void onShapeAction(String shapeClicked);
    }

    /**
     * Assigned in onAttach; every forwarding path calls it without a null check.
     */
    EditorCallback callback;
    /**
     * Pixels of vertical space left after subtracting icon size and seekbar thumbs from
     * sliderSpan; icon margins use a quarter of it and the spacers between seekbar rows use
     * fractions of it.
     */
    int availableHeight;
    View rootView;
    /**
     * Most recently built seekbar; it is overwritten for each row, so handlers reach individual
     * seekbars through seekbarRows rather than through this field.
     */
    CustomSeekbar seekbar;
    TextView seekbarLabel;
    Space spacer,spacerTop,spacerBottom;
    /**
     * Horizontal weights inside one seekbar row: leading space 5, label 23, seekbar 63, trailing
     * space 5 and end space 14, so the seekbar takes 63 of 110 parts of the row width.
     */
    LinearLayout.LayoutParams spacerParams,seekbarParams,labelParams,spaceParams,endSpaceParams;
    LinearLayout upperContainer,lowerContainer,seekbarPanel,rowContainer;
    /**
     * Row i holds the seekbar whose id is 8745 + i; onProgressChanged and onStopTrackingTouch
     * subtract 8745 from the id to index this list, so ids and list order must stay aligned.
     */
    LinkedList<LinearLayoutEditSeekbar> seekbarRows;
    /**
     * Free effect tiles in the order they were added to upperContainer; onClick walks this list to
     * recolour the tile names.
     */
    LinkedList<CustomLinearLayout> effectViews;
    /**
     * Paid effect tiles added to lowerContainer; onClick walks this list together with effectViews
     * so only one name across both lists stays highlighted.
     */
    LinkedList<LinearLayoutCamera>paidViews;
    ImageView itemImage,effectIcon,favIconView;
    LinearLayout.LayoutParams itemParams;
    int screenWidth;
    /**
     * Side of each effect icon in pixels, screenWidth / 8.
     */
    int itemSize;
    int itemMargin;
    int seekbarSpacing;
    TextView effectName;
    BitmapFactory.Options bitmapOptions;
    RelativeLayout.LayoutParams iconParams,nameParams,favIconParams;
    /**
     * Thirty-five colour swatches, each written as decimal "alpha,red,green,blue"; entry i becomes
     * the swatch with view id 136 + i, and ColorSwatchTouchListener subtracts 136 to get back to
     * the entry.
     */
    public String[] colorPalette = { "255,255,255,255", "255,159,159,159","255,109,109,109","255,51,51,51","255,0,0,0",
            "255,247,169,176","255,233,76,86","255,239,0,24","255,174,9,31","255,94,0,10",
            "255,236,212,182","255,241,171,91","255,246,131,30","255,180,70,27","255,105,45,12",
            "255,249,244,182","255,248,233,127","255,255,255,44","255,187,181,31","255,96,97,17",
            "255,196,226,171","255,118,191,137","255,28,152,58","255,18,98,38","255,12,64,34",
            "255,166,199,248","255,113,170,208","255,49,136,200","255,13,68,132","255,6,31,75",
            "255,252,153,252","255,204,102,204","255,204,51,204","255,152,51,152","255,102,0,102"};
    /**
     * Grey used for unselected icons, seekbar labels and effect names.
     */
    int inactiveTint = Color.argb(255, 110, 110, 110);
    String rotateMinusTag = "rotationMinus";
    String rotatePlusTag = "rotationPlus";

    /**
     * Highlight colour applied to the selected icon or effect name.
     */
    int activeColor = Color.argb(255, 0, 182, 153);
    int inactiveTextColor = Color.argb(255, 110, 110, 110);
    /**
     * Scratch array holding the four parts of the palette entry currently being parsed.
     */
    String[] splitParts;

    /**
     * Starts as the activity's seekCount, may be forced to 1 for single-seekbar blurs and is set
     * to 2 by addSecondSeekbar; the spacer heights divide by it, so it must be nonzero wherever
     * that division runs.
     */
    int seekbarCount;
    Typeface typeface;
    /**
     * Tag of the first free tile, sent through onEffectSelected unchanged.
     */
    String noEffectTag="no effect";
    /**
     * Tags of the thirteen paid tiles; each string is stored both as the tile's TAG and as its
     * view tag, and the one matching a click is passed to onEffectSelected.
     */
    String tagBlackWhite="19";
    String tagWashed="20";
    String tagDreamers="21";
    String tagOpal="22";
    String tagSketch="23";
    String tagMistique="24";
    String tagAngel="25";
    String tagOlde="26";
    String tagMovie="27";
    String tagMono="28";
    String tagWarmLite="29";
    String tagLiteSepia="30";
    String tagColorSketch="31";
    //Free
    String tagSubtle="1";
    String tagMigthy="3";
    String tagGray="4";
    String tagSweet="5";
    String tagBlued="6";
    String tagBlaze="7";
    String tagMellow="8";
    String tagSunDance="9";
    String tagHooked="10";

    String tagMonoColor="2";

    /**
     * Number of free tiles the first loop builds; the switch has cases 0 to 10, so a larger count
     * would add tiles with no icon or name.
     */
    int effectCount =11;
    /**
     * Number of paid tiles the second loop builds, matching switch cases 0 to 12.
     */
    int paidEffectCount =13;

    /**
     * Copied from the activity's adRemoved flag; when false every paid tile gets a lock overlay
     * view.
     */
    boolean isPremium;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates and keeps the root; the views inside are looked up and filled in
        // onActivityCreated.
        rootView = inflater.inflate(R.layout.seekbar_layout, null);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The whole build runs inside one try whose catch is empty, so any exception, such as a
        // failed cast or a short label array, stops the build partway without a log.
        super.onActivityCreated(savedInstanceState);
        try {
            if (getActivity() != null) {
                // Casts the activity to MainActivity; the fields read here and below must be set
                // before this fragment is created.
                screenWidth = ((MainActivity) getActivity()).screenWidth;

                upperContainer = (LinearLayout) rootView.findViewById(R.id.upperContainerOveramSeekbar);
                lowerContainer = (LinearLayout) rootView.findViewById(R.id.lowerContainerOveramPaid);
                seekbarPanel = (LinearLayout) rootView.findViewById(R.id.overamSeekbarContainer);
                // Panel that receives spacer, row, spacer for each seekbar; the blur handlers
                // later remove children from it by position.
                seekbarPanel.setBackgroundResource(R.drawable.linear_bg);

                isPremium= ((MainActivity) getActivity()).adRemoved;

                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                // For a 1080 px wide screen this gives itemMargin 22 (1080/48 = 22.5 truncated),
                // itemSize 135 and seekbarSpacing 10 (1080/99 = 10.9 truncated).
                itemMargin = screenWidth / 48;
                itemSize = screenWidth / 8;
                seekbarSpacing = screenWidth / 99;
                seekbarParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 63);
                labelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 23);
                spaceParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 5);
                endSpaceParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 14);
                seekbarRows=new LinkedList<LinearLayoutEditSeekbar>();
                bitmapOptions=new BitmapFactory.Options();
                bitmapOptions.inMutable=true;
                seekbarCount = ((MainActivity) getActivity()).seekCount;
                // Example at width 1080 and density 3: 1080/11*2 = 196.36, plus 1080*3/98 = 33 in
                // integer arithmetic, plus 45 dp = 135 px, giving about 364.36.
                sliderSpan = (screenWidth / 11.0 * 2.0) + (screenWidth * 3 / 98) + ( 45.0f * getResources().getDisplayMetrics().density );


                // Takes the larger of the thumb drawable's intrinsic width and 13 dp, so at
                // density 3 the thumb counts as at least 39 px.
                if (getResources().getDrawable( R.drawable.seek_thumb2 ).getIntrinsicWidth() > (13.0f * getResources().getDisplayMetrics().density ) ) {
                    thumbWidth = getResources().getDrawable( R.drawable.seek_thumb2 ).getIntrinsicWidth();
                } else {
                    thumbWidth = (int) ( 13.0f * getResources().getDisplayMetrics().density );
                }

                // Blur needs five icons, each screenWidth / 10 square.
                if (((MainActivity) getActivity()).currentTool.equals("blur")) {
                    // Example at width 1080 with two seekbars and 39 px thumbs: 364.36 - 108 - 78
                    // = 178.36, truncated to 178.
                    availableHeight = (int) ((sliderSpan-screenWidth/10.0
                            -(seekbarCount*thumbWidth))
                    );
                    // Icon ids 0 to 4 are set here; tags, not ids, drive the click handling.
                    for (int i = 0; i < 5; i++) {
                        itemImage = new ImageView(getActivity());
                        itemParams = new LinearLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
                        // Each side margin is half the free width shared by ten margins: (1080 -
                        // 540) / 10 = 54, so five 108 px icons plus ten 54 px margins fill 1080
                        // px; vertical margins are availableHeight / 4, 44 px in the example.
                        itemParams.setMargins((screenWidth - ((screenWidth * 5) / 10)) / 10, availableHeight / 4, (screenWidth - ((screenWidth * 5) / 10)) / 10, availableHeight / 4);
                        itemImage.setLayoutParams(itemParams);
                        itemImage.setId(i);
                        if (i == 0) {
                            itemImage.setTag("GaussianBlur");
                            itemImage.setImageResource(R.drawable.gaussian);
                            // With no current effect Gaussian is shown as selected; when an effect
                            // is set, only the icon whose tag equals it gets a tint and the others
                            // keep their drawable colours.
                            if (((MainActivity) getActivity()).currentEffect == null) {

                                itemImage.setColorFilter(activeColor);
                            } else if (((MainActivity) getActivity()).currentEffect.equals("GaussianBlur")) {
                                 itemImage.setColorFilter(activeColor);
                            }
                        } else if (i == 1) {
                            itemImage.setTag("ZoomBlur");
                            itemImage.setImageResource(R.drawable.zoom);
                            if (((MainActivity) getActivity()).currentEffect == null) {

                                itemImage.setColorFilter(inactiveTint);
                            } else if (((MainActivity) getActivity()).currentEffect.equals("ZoomBlur")) {
                                 itemImage.setColorFilter(activeColor);
                            }
                        } else if (i == 2) {
                            itemImage.setTag("RadialBlur");
                            itemImage.setImageResource(R.drawable.radial);
                            if (((MainActivity) getActivity()).currentEffect == null) {

                                itemImage.setColorFilter(inactiveTint);
                            } else if (((MainActivity) getActivity()).currentEffect.equals("RadialBlur")) {
                                 itemImage.setColorFilter(activeColor);
                            }
                        } else if (i == 3) {
                            itemImage.setTag("LinearBlur");
                            itemImage.setImageResource(R.drawable.linear);
                            if (((MainActivity) getActivity()).currentEffect == null) {

                                itemImage.setColorFilter(inactiveTint);
                            } else if (((MainActivity) getActivity()).currentEffect.equals("LinearBlur")) {
                                 itemImage.setColorFilter(activeColor);
                            }
                        } else if (i == 4) {
                            itemImage.setTag("MedianBlur");
                            itemImage.setImageResource(R.drawable.median);
                            if (((MainActivity) getActivity()).currentEffect == null) {

                                itemImage.setColorFilter(inactiveTint);
                            } else if (((MainActivity) getActivity()).currentEffect.equals("MedianBlur")) {
                                 itemImage.setColorFilter(activeColor);
                            }
                        }
                        // Blur icons use click events; onClick only acts on them while the
                        // activity's seekIdle is true.
                        itemImage.setOnClickListener(this);
                        upperContainer.addView(itemImage);
                    }
                } else if (((MainActivity) getActivity()).currentTool.equals("strokeWidth")
                        || ((MainActivity) getActivity()).currentTool.equals("glow")
                        || ((MainActivity) getActivity()).currentTool.equals("colorOverlay")) {
                    // Swatches are screenWidth / 9 square, so the subtraction uses that size
                    // instead of the blur icon size.
                    availableHeight = (int)  (sliderSpan-screenWidth/9.0
                            -(seekbarCount*thumbWidth));
                    for (int i = 0; i < colorPalette.length; i++) {
                        itemImage = new ImageView(getActivity());
                        itemParams = new LinearLayout.LayoutParams(screenWidth / 9, screenWidth / 9);
                        // Each entry must split into four integer parts; a malformed entry throws
                        // NumberFormatException inside the outer try and the remaining swatches
                        // are not added.
                        splitParts = colorPalette[i].split(",");
                        // The id 136 + i is how ColorSwatchTouchListener finds the palette entry
                        // again.
                        itemImage.setId(136 + i);


                        itemImage.setBackgroundColor(Color.argb(Integer.parseInt(splitParts[0]), Integer.parseInt(splitParts[1]), Integer.parseInt(splitParts[2]), Integer.parseInt(splitParts[3])));
                        // At width 1080 each swatch is 120 px with 10 px on each side, 140 px per
                        // swatch.
                        itemParams.setMargins(screenWidth / 108, availableHeight / 4, screenWidth / 108, availableHeight / 4);
                        // Swatches report on touch release rather than click; the listener
                        // consumes every event.
                        itemImage.setOnTouchListener(new ColorSwatchTouchListener());
                        itemImage.setLayoutParams(itemParams);

                        upperContainer.addView(itemImage);

                    }

                } else if (((MainActivity) getActivity()).currentTool.equals("effects")) {

                    // Effect icons are screenWidth / 8 plus a name line, so a larger size,
                    // screenWidth / 7, is subtracted here.
                    availableHeight = (int) ((sliderSpan-screenWidth/7.0
                            -(seekbarCount*thumbWidth))
                    );


                    effectViews=new LinkedList<CustomLinearLayout>();
                    paidViews=new LinkedList<LinearLayoutCamera>();
                    // Builds the free tiles into upperContainer; every case sets the bitmap, the
                    // same tag string on TAG and view tag, the display text, then adds an icon
                    // view and a name view.
                    while (index< effectCount){

                        effectViews.add(new CustomLinearLayout(getActivity()));
                        effectIcon=new ImageView(getActivity());
                        // Category distinguishes free tiles from paid ones, which get "paid".
                        effectViews.get(index).setCategory("free");
                        effectName = new TextView(getActivity());
                        effectName.setTextSize( TypedValue.COMPLEX_UNIT_DIP, (float) (8.6));
                        effectName.setTypeface(typeface);
                        effectName.setGravity(Gravity.CENTER);
                        effectName.setTextColor(inactiveTint);
                        // A new params object per tile, since a LayoutParams instance is attached
                        // to a single view.
                        itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
                        itemParams.setMargins(itemMargin,0, itemMargin, 0);

                        switch (index){

                            case 0:
                                // onClick compares the clicked view's tag with each tile's getTAG,
                                // so setTAG and setTag must receive the same string for the
                                // highlight to work.
                                effectViews.get(0).setBitmap( BitmapFactory.decodeResource( getResources(),R.drawable.original ) );
                                effectViews.get(0).setTAG(noEffectTag);
                                effectViews.get(0).setTag(noEffectTag);
                                effectViews.get(0).setText( getString(R.string.originalEffect ));
                                effectViews.get(0).setIconName(effectName);
                                effectViews.get(0).setIconImage(effectIcon);
                                effectIcon.setLayoutParams(itemParams);
                                effectViews.get(0).addView(effectIcon);
                                effectViews.get(0).addView(effectName);
                                break;
                            case 1:
                                effectViews.get(1).setBitmap( BitmapFactory.decodeResource( getResources(),R.drawable.effect2 ) );
                                effectViews.get(1).setTAG(tagMonoColor);
                                effectViews.get(1).setTag(tagMonoColor);
                                effectViews.get(1).setText( "MonoColor" );
                                effectViews.get(1).setIconName(effectName);
                                effectViews.get(1).setIconImage(effectIcon);
                                effectIcon.setLayoutParams(itemParams);
                                effectViews.get(1).addView(effectIcon);
                                effectViews.get(1).addView(effectName);
                                break;
                            case 2:
                                effectViews.get(2).setBitmap( BitmapFactory.decodeResource( getResources(),R.drawable.effect3 ) );
                                effectViews.get(2).setTAG(tagMigthy);
                                effectViews.get(2).setTag(tagMigthy);
                                effectViews.get(2).setText( "Mighty" );
                                effectViews.get(2).setIconName(effectName);
                                effectViews.get(2).setIconImage(effectIcon);
                                effectIcon.setLayoutParams(itemParams);
                                effectViews.get(2).addView(effectIcon);
                                effectViews.get(2).addView(effectName);
                                break;
                            case 3:
                                effectViews.get(3).setBitmap( BitmapFactory.decodeResource( getResources(),R.drawable.effect4 ) );
                                effectViews.get(3).setTAG(tagGray);
                                effectViews.get(3).setTag(tagGray);
                                effectViews.get(3).setText( "Gray" );
                                effectViews.get(3).setIconName(effectName);
                                effectViews.get(3).setIconImage(effectIcon);
                                effectIcon.setLayoutParams(itemParams);
                                effectViews.get(3).addView(effectIcon);
                                effectViews.get(3).addView(effectName);
                                break;
                            case 4:
                                effectViews.get(4).setBitmap( BitmapFactory.decodeResource( getResources(),R.drawable.effect5 ) );
                                effectViews.get(4).setTAG(tagSweet);
                                effectViews.get(4).setTag(tagSweet);
                                effectViews.get(4).setText( "Sweet" );
                                effectViews.get(4).setIconName(effectName);
                                effectViews.get(4).setIconImage(effectIcon);
                                effectIcon.setLayoutParams(itemParams);
                                effectViews.get(4).addView(effectIcon);
                                effectViews.get(4).addView(effectName);
                                break;
                            case 5:
                                effectViews.get(5).setBitmap( BitmapFactory.decodeResource( getResources(),R.drawable.effect6 ) );
                                effectViews.get(5).setTAG(tagBlued);
                                effectViews.get(5).setTag(tagBlued);
                                effectViews.get(5).setText( "Blued" );
                                effectViews.get(5).setIconName(effectName);
                                effectViews.get(5).setIconImage(effectIcon);
                                effectIcon.setLayoutParams(itemParams);
                                effectViews.get(5).addView(effectIcon);
                                effectViews.get(5).addView(effectName);
                                break;
                            case 6:
                                effectViews.get(6).setBitmap( BitmapFactory.decodeResource( getResources(),R.drawable.effect7 ) );
                                effectViews.get(6).setTAG(tagBlaze);
                                effectViews.get(6).setTag(tagBlaze);
                                effectViews.get(6).setText( "Blaze" );
                                effectViews.get(6).setIconName(effectName);
                                effectViews.get(6).setIconImage(effectIcon);
                                effectIcon.setLayoutParams(itemParams);
                                effectViews.get(6).addView(effectIcon);
                                effectViews.get(6).addView(effectName);
                                break;
                            case 7:
                                effectViews.get(7).setBitmap( BitmapFactory.decodeResource( getResources(),R.drawable.effect8 ) );
                                effectViews.get(7).setTAG(tagMellow);
                                effectViews.get(7).setTag(tagMellow);
                                effectViews.get(7).setText( "Mellow" );
                                effectViews.get(7).setIconName(effectName);
                                effectViews.get(7).setIconImage(effectIcon);
                                effectIcon.setLayoutParams(itemParams);
                                effectViews.get(7).addView(effectIcon);
                                effectViews.get(7).addView(effectName);
                                break;

                            case 8:
                                effectViews.get(8).setBitmap( BitmapFactory.decodeResource( getResources(),R.drawable.effect9 ) );
                                effectViews.get(8).setTAG(tagSunDance);
                                effectViews.get(8).setTag(tagSunDance);
                                effectViews.get(8).setText( "SunDance" );
                                effectViews.get(8).setIconName(effectName);
                                effectViews.get(8).setIconImage(effectIcon);
                                effectIcon.setLayoutParams(itemParams);
                                effectViews.get(8).addView(effectIcon);
                                effectViews.get(8).addView(effectName);
                                break;
                            case 9:
                                effectViews.get(9).setBitmap( BitmapFactory.decodeResource( getResources(),R.drawable.effect10 ) );
                                effectViews.get(9).setTAG(tagHooked);
                                effectViews.get(9).setTag(tagHooked);
                                effectViews.get(9).setText( "Hooked" );
                                effectViews.get(9).setIconName(effectName);
                                effectViews.get(9).setIconImage(effectIcon);
                                effectIcon.setLayoutParams(itemParams);
                                effectViews.get(9).addView(effectIcon);
                                effectViews.get(9).addView(effectName);
                                break;
                            case 10:
                                effectViews.get(10).setBitmap( BitmapFactory.decodeResource( getResources(),R.drawable.effect1 ) );
                                effectViews.get(10).setTAG(tagSubtle);
                                effectViews.get(10).setTag(tagSubtle);
                                effectViews.get(10).setText( "Subtle" );
                                effectViews.get(10).setIconName(effectName);
                                effectViews.get(10).setIconImage(effectIcon);
                                effectIcon.setLayoutParams(itemParams);
                                effectViews.get(10).addView(effectIcon);
                                effectViews.get(10).addView(effectName);
                                break;

                        }
                        // Tile clicks go to onClick, which in effects mode recolours names and
                        // sends the tag to onEffectSelected.
                        effectViews.get(index).setOnClickListener( this );
                        upperContainer.addView( effectViews.get( index ) );
                        index++;

                    }//end of while loop for free effects

                    // The shared counter is restarted so the paid switch sees indexes 0 to 12.
                    index=0;
                    // Builds the paid tiles into lowerContainer; each tile is laid out with
                    // RelativeLayout params, with the name below the icon and, for non-premium
                    // users, a lock icon on top.
                    while (index< paidEffectCount){
                        paidViews.add(new LinearLayoutCamera(getActivity()));
                        paidViews.get(index).setCategory("paid");
                        effectIcon=new ImageView(getActivity());
                        // The lock view and its params exist only for non-premium users; every use
                        // of favIconView below repeats the same isPremium check, so no lock view
                        // is made or added for premium users.
                        if(!isPremium){
                            favIconView=new ImageView(getActivity());
                            // The lock is half the icon size; the left margin itemMargin +
                            // itemSize/4 and top itemSize/4 centre it over the icon, for example
                            // 22 + 33 = 55 and 33 px at width 1080.
                            favIconParams=new RelativeLayout.LayoutParams(itemSize/2,itemSize/2);
                            favIconParams.setMargins((int) (itemMargin+(itemSize/4.0)),itemSize/4,itemMargin,0);
                        }
                        effectName = new TextView(getActivity());
                        effectName.setTextSize( TypedValue.COMPLEX_UNIT_DIP, (float) (8.6));
                        effectName.setTypeface(typeface);
                        effectName.setGravity(Gravity.CENTER);
                        effectName.setTextColor(inactiveTint);
                        iconParams=new RelativeLayout.LayoutParams(itemSize,itemSize);
                        iconParams.setMargins(itemMargin, 0, itemMargin, 0);
                        // The name spans the icon plus both margins, 135 + 44 = 179 px at width
                        // 1080, and its top margin of itemSize places it directly under the icon.
                        nameParams=new RelativeLayout.LayoutParams((int)(itemSize+(2.0*itemMargin)),LinearLayout.LayoutParams.WRAP_CONTENT);
                        nameParams.topMargin=itemSize;
                        switch (index){

                            case 0:
                                if(!isPremium){
                                    // The lock bitmap is decoded for each paid tile separately
                                    // rather than shared.
                                    paidViews.get(0).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                // Every paid tile is given the same launcher icon as its picture.
                                paidViews.get(0).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(0).setTAG(tagBlackWhite);
                                paidViews.get(0).setTag(tagBlackWhite);
                                paidViews.get(0).setIconNameText( "B/W" );
                                paidViews.get(0).setIconName(effectName);
                                paidViews.get(0).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(0).setFavIcon(favIconView);
                                }
                                effectName.setLayoutParams(nameParams);
                                effectIcon.setLayoutParams(iconParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(0).addView(effectIcon);
                                paidViews.get(0).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(0).addView(favIconView);
                                }
                                break;
                            case 1:
                                if(!isPremium){
                                    paidViews.get(1).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(1).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(1).setTAG(tagWashed);
                                paidViews.get(1).setTag(tagWashed);
                                paidViews.get(1).setIconNameText( "Washed" );
                                paidViews.get(1).setIconName(effectName);
                                paidViews.get(1).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(1).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(1).addView(effectIcon);
                                paidViews.get(1).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(1).addView(favIconView);
                                }
                                break;
                            case 2:
                                if(!isPremium){
                                    paidViews.get(2).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(2).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(2).setTAG(tagDreamers);
                                paidViews.get(2).setTag(tagDreamers);
                                paidViews.get(2).setIconNameText( "Dreamers" );
                                paidViews.get(2).setIconName(effectName);
                                paidViews.get(2).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(2).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(2).addView(effectIcon);
                                paidViews.get(2).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(2).addView(favIconView);
                                }
                                break;
                            case 3:
                                if(!isPremium){
                                    paidViews.get(3).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(3).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(3).setTAG(tagOpal);
                                paidViews.get(3).setTag(tagOpal);
                                paidViews.get(3).setIconNameText( "Opal" );
                                paidViews.get(3).setIconName(effectName);
                                paidViews.get(3).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(3).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(3).addView(effectIcon);
                                paidViews.get(3).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(3).addView(favIconView);
                                }
                                break;
                            case 4:
                                if(!isPremium){
                                    paidViews.get(4).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(4).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(4).setTAG(tagSketch);
                                paidViews.get(4).setTag(tagSketch);
                                paidViews.get(4).setIconNameText( "Sketch" );
                                paidViews.get(4).setIconName(effectName);
                                paidViews.get(4).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(4).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(4).addView(effectIcon);
                                paidViews.get(4).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(4).addView(favIconView);
                                }
                                break;
                            case 5:
                                if(!isPremium){
                                    paidViews.get(5).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(5).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(5).setTAG(tagMistique);
                                paidViews.get(5).setTag(tagMistique);
                                paidViews.get(5).setIconNameText( "Mistique" );
                                paidViews.get(5).setIconName(effectName);
                                paidViews.get(5).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(5).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(5).addView(effectIcon);
                                paidViews.get(5).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(5).addView(favIconView);
                                }
                                break;
                            case 6:
                                if(!isPremium){
                                    paidViews.get(6).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(6).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(6).setTAG(tagAngel);
                                paidViews.get(6).setTag(tagAngel);
                                paidViews.get(6).setIconNameText( "Angel" );
                                paidViews.get(6).setIconName(effectName);
                                paidViews.get(6).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(6).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(6).addView(effectIcon);
                                paidViews.get(6).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(6).addView(favIconView);
                                }
                                break;
                            case 7:
                                if(!isPremium){
                                    paidViews.get(7).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(7).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(7).setTAG(tagOlde);
                                paidViews.get(7).setTag(tagOlde);
                                paidViews.get(7).setIconNameText( "Olde" );
                                paidViews.get(7).setIconName(effectName);
                                paidViews.get(7).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(7).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(7).addView(effectIcon);
                                paidViews.get(7).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(7).addView(favIconView);
                                }
                                break;

                            case 8:
                                if(!isPremium){
                                    paidViews.get(8).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(8).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(8).setTAG(tagMovie);
                                paidViews.get(8).setTag(tagMovie);
                                paidViews.get(8).setIconNameText( "Movie" );
                                paidViews.get(8).setIconName(effectName);
                                paidViews.get(8).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(8).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(8).addView(effectIcon);
                                paidViews.get(8).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(8).addView(favIconView);
                                }
                                break;

                            case 9:
                                if(!isPremium){
                                    paidViews.get(9).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(9).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(9).setTAG(tagMono);
                                paidViews.get(9).setTag(tagMono);
                                paidViews.get(9).setIconNameText( "Mono" );
                                paidViews.get(9).setIconName(effectName);
                                paidViews.get(9).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(9).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(9).addView(effectIcon);
                                paidViews.get(9).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(9).addView(favIconView);
                                }
                                break;
                            case 10:
                                if(!isPremium){
                                    paidViews.get(10).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(10).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(10).setTAG(tagWarmLite);
                                paidViews.get(10).setTag(tagWarmLite);
                                paidViews.get(10).setIconNameText( "WarmLite" );
                                paidViews.get(10).setIconName(effectName);
                                paidViews.get(10).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(10).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(10).addView(effectIcon);
                                paidViews.get(10).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(10).addView(favIconView);
                                }
                                break;
                            case 11:
                                if(!isPremium){
                                    paidViews.get(11).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(11).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(11).setTAG(tagLiteSepia);
                                paidViews.get(11).setTag(tagLiteSepia);
                                paidViews.get(11).setIconNameText( "LiteSepia" );
                                paidViews.get(11).setIconName(effectName);
                                paidViews.get(11).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(11).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(11).addView(effectIcon);
                                paidViews.get(11).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(11).addView(favIconView);
                                }
                                break;

                            case 12:
                                if(!isPremium){
                                    paidViews.get(12).setFavBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.lock ));
                                }
                                paidViews.get(12).setIconBitmap(BitmapFactory.decodeResource( getResources(),R.mipmap.ic_launcher ) );
                                paidViews.get(12).setTAG(tagColorSketch);
                                paidViews.get(12).setTag(tagColorSketch);
                                paidViews.get(12).setIconNameText( "ColorSketch" );
                                paidViews.get(12).setIconName(effectName);
                                paidViews.get(12).setIconImage(effectIcon);
                                if(!isPremium){
                                    paidViews.get(12).setFavIcon(favIconView);
                                }
                                effectIcon.setLayoutParams(iconParams);
                                effectName.setLayoutParams(nameParams);
                                if(!isPremium){
                                    favIconView.setLayoutParams(favIconParams);
                                }
                                paidViews.get(12).addView(effectIcon);
                                paidViews.get(12).addView(effectName);
                                if(!isPremium){
                                    paidViews.get(12).addView(favIconView);
                                }
                                break;

                        }
                        // Paid tiles share the same click handler as free tiles.
                        paidViews.get(index).setOnClickListener(this);
                        lowerContainer.addView(paidViews.get(index));
                        index++;
                    }// end of while loop for paid effects
                    // Left at zero so a later build starts the loops from the beginning again.
                    index=0;
                }
                else if (((MainActivity) getActivity()).currentTool.equals("shapes")) {
                    // Shapes subtract two thumbs whatever seekbarCount is.
                    availableHeight = (int)  (sliderSpan-screenWidth/10.0
                            -((thumbWidth*2)));

                    // Three icons with ids 0 to 2 and a grey tint; their tags are passed to
                    // onShapeAction when clicked.
                    for(int i = 0; i < 3; i++) {
                        itemImage = new ImageView(getActivity());
                        itemImage.setColorFilter(inactiveTint);
                        itemParams = new LinearLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
                        // Side margin is (1080 - 324) / 6 = 126 at width 1080, so three 108 px
                        // icons with 252 px of margin each fill the width.
                        itemParams.setMargins((screenWidth-((screenWidth*3)/10))/6, availableHeight/4, (screenWidth-((screenWidth*3)/10))/6, availableHeight/4);
                        itemImage.setLayoutParams(itemParams);
                        itemImage.setId(i);
                        if(i == 0)
                        {
                            itemImage.setTag("shapeFragment");
                            itemImage.setImageResource(R.drawable.shape);
                        }
                        else if(i == 1)
                        {
                            itemImage.setTag(rotatePlusTag);
                            itemImage.setImageResource(R.drawable.rotate_plus);
                        }
                        else if(i == 2)
                        {
                            itemImage.setTag(rotateMinusTag);
                            itemImage.setImageResource(R.drawable.rotate_minus);
                        }
                        itemImage.setOnClickListener( this);
                        upperContainer.addView(itemImage);

                    }
                }
                else {
                    // Tools with no icon row use half of sliderSpan minus the thumbs.
                    availableHeight = (int) ((sliderSpan/2.0
                            -((seekbarCount*thumbWidth))) );

                }
                // For blur, preview mode, no effect, Gaussian and Median each use a single
                // seekbar, so only Radial, Linear and Zoom outside preview keep two rows; the
                // check is skipped when seekbarCount is 0.
                if (seekbarCount != 0)
                    if (((MainActivity) getActivity()).currentTool.equals("blur") ) {
                    if((((MainActivity) getActivity()).previewEnabled)
                            || (((MainActivity) getActivity()).currentEffect==null)
                            ||(((MainActivity) getActivity()).currentEffect.equalsIgnoreCase("GaussianBlur"))
                            || (((MainActivity) getActivity()).currentEffect.equalsIgnoreCase("MedianBlur"))){
                        seekbarCount=1;
                    }

                }
                // Each pass adds three panel children in order: a top spacer, the seekbar row and
                // a bottom spacer; the blur removal code relies on these positions.
                for (int i = 0; i < seekbarCount; i++) {
                    spacer = new Space(getActivity());



                    // The top spacer is availableHeight / 4 in preview mode, with no effect, or
                    // for Gaussian and Median; for other effects it is availableHeight / (2 ×
                    // seekbarCount), which is the same quarter when there are two seekbars.
                    if (!((MainActivity) getActivity()).previewEnabled) {
                        if (((MainActivity) getActivity()).currentEffect != null) {
                            if (((MainActivity) getActivity()).currentEffect.equalsIgnoreCase("GaussianBlur")) {
                                spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight / 4);
                            } else if (((MainActivity) getActivity()).currentEffect.equalsIgnoreCase("MedianBlur")) {
                                spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight / 4);
                            } else {
                                spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight / (seekbarCount * 2));
                            }
                        } else {
                            spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight / 4);
                        }
                    } else {
                        spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight / (4));
                    }

                    spacer.setLayoutParams(spacerParams);
                    seekbarPanel.addView(spacer);

                    seekbar = new CustomSeekbar(getActivity());
                    // Progress runs from 0 to 100, the range the callback values use.
                    seekbar.setMax(100);
                    seekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
                    seekbar.setThumbOffset(1);
                    seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
                    seekbar.setVisibility(View.VISIBLE);

                    seekbarLabel = new TextView(getActivity());
                    seekbarLabel.setTypeface(typeface);
                    seekbarLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (13));
                    seekbarLabel.setTextColor(inactiveTint);
                    seekbarLabel.setLayoutParams(labelParams);
                    seekbarRows.add(new LinearLayoutEditSeekbar(getActivity()));
                    // seekLabels must hold at least seekbarCount entries; a shorter array throws
                    // inside the outer try and ends the build.
                    seekbar.setSeekbarName(((MainActivity) getActivity()).seekLabels[i]);
                    seekbarLabel.setText(((MainActivity) getActivity()).seekLabels[i]);

                     // Only the first two seekbars are restored; -1000 in seekCurrentValues marks
                     // a seekbar the user has not moved, in which case the default from seekValues
                     // is used and the row's default icon is Gaussian.
                     if(i<2){
                         if(((MainActivity) getActivity()).seekCurrentValues[i]!=-1000){
                             seekbar.setProgress(((MainActivity) getActivity()).seekCurrentValues[i]);
                             seekbar.setSeekbarValue(((MainActivity) getActivity()).seekCurrentValues[i]);
                             if(((MainActivity) getActivity()).currentTool.equals("blur")){
                                 seekbarRows.get(i).setIconClickedDefault(((MainActivity) getActivity()).currentEffect);
                             }
                         }// if seekbar one or zero already moved once
                         else{
                             seekbar.setProgress(((MainActivity) getActivity()).seekValues[i]);
                             seekbar.setSeekbarValue(((MainActivity) getActivity()).seekValues[i]);
                             seekbarRows.get(i).setIconClickedDefault("GaussianBlur");
                         }// seekbar one or 2 is at default value
                     }// seekbar one or 2


                    // The id encodes the row index, as 8745 + i, for the seekbar listeners.
                    seekbar.setId(8745 + i);
                    seekbarRows.get(i).setSeekbar(seekbar);
                    seekbarRows.get(i).setIconName(seekbarLabel);
                    seekbar.setOnSeekBarChangeListener(this);
                    seekbar.setLayoutParams(seekbarParams);

                    // Row children are leading space, label, seekbar, trailing space and end
                    // space, using the weights set earlier.
                    spacerTop = new Space(getActivity());
                    spacerTop.setLayoutParams(spaceParams);
                    seekbarRows.get(i).addView(spacerTop);
                    seekbarRows.get(i).addView(seekbarLabel);
                    seekbarRows.get(i).addView(seekbar);
                    spacerTop = new Space(getActivity());
                    spacerTop.setLayoutParams(spaceParams);
                    seekbarRows.get(i).addView(spacerTop);
                    spacerBottom = new Space(getActivity());
                    spacerBottom.setLayoutParams(endSpaceParams);
                    seekbarRows.get(i).addView(spacerBottom);

                    seekbarPanel.addView(seekbarRows.get(i));
                    spacer = new Space(getActivity());
                    // The bottom spacer is availableHeight / (2 × seekbarCount): 89 px with one
                    // seekbar and 44 px with two in the 178 px example.
                    spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight / (seekbarCount * 2));
                    spacer.setLayoutParams(spacerParams);
                    seekbarPanel.addView(spacer);

                }

                Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.slide_in);
                // Slide-in runs for 120 ms; when it ends BlurAnimationListener turns preview mode
                // off for blur.
                bottomUp.setDuration(120);

                bottomUp.setAnimationListener(new BlurAnimationListener());

                // seekbarPanel was already used above, so this check only matters if the view
                // lookup failed.
                if(seekbarPanel!=null){
                    seekbarPanel.startAnimation(bottomUp);
                }

            }
        }catch (Exception ex){
        }

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast when the activity does not implement EditorCallback, turning a later null
            // callback into an immediate exception with a message.
            callback = (EditorCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSeekBarChangedListener");
        }
    }

    @Override
    public void onClick(View view) {

        // The if without braces guards the whole effects/blur/shapes chain, so clicks after
        // detachment are ignored.
        if(getActivity()!=null)
        if (((MainActivity) getActivity()).currentTool.equals("effects")) {
            // Tile clicks are ignored entirely, without a highlight change or callback, while
            // actionsEnabled is false.
            if(((MainActivity) getActivity()).actionsEnabled){

                if(effectViews!=null){
                    for(int k=0;k<effectViews.size();k++){
                        // Every tile is recoloured on each click: the one whose TAG equals the
                        // clicked tag gets the active colour and all others the inactive one.
                        if(view.getTag().toString().equals(effectViews.get(k).getTAG())){
                            effectViews.get(k).getIconName().setTextColor(activeColor);
                        }
                        else{
                            effectViews.get(k).getIconName().setTextColor(inactiveTextColor);
                        }
                    }
                }

                if(paidViews!=null){
                    for(int k=0;k<paidViews.size();k++){
                        if(view.getTag().toString().equals(paidViews.get(k).getTAG())){
                            paidViews.get(k).getIconName().setTextColor(activeColor);
                        }
                        else{
                            paidViews.get(k).getIconName().setTextColor(inactiveTextColor);
                        }
                    }
                }

                // Sends the clicked tile's view tag, the same string set by setTag in the build
                // loops.
                callback.onEffectSelected(view.getTag().toString());
            }
        }

        else if (((MainActivity) getActivity()).currentTool.equals("blur")) {
            // Blur selection is ignored unless the activity reports seekIdle.
            if (((MainActivity) getActivity()).seekIdle) {
                // Clears the tint on every child of upperContainer, which in blur mode holds only
                // the five ImageViews, then tints the clicked icon.
                for (int i = 0; i < upperContainer.getChildCount(); i++) {
                    ImageView iconBlur = (ImageView) upperContainer.getChildAt( i );
                    iconBlur.setColorFilter( null );
                }

                ((ImageView) view).setColorFilter( activeColor );

                // Radial, Linear and Zoom use two seekbars: the first is set from the stored
                // values, the second row is created if needed and set, then both stored values are
                // sent; these programmatic setProgress calls reach onProgressChanged with fromUser
                // false and are not forwarded.
                if (view.getTag().toString().equalsIgnoreCase( "RadialBlur" )) {
                    seekbarRows.get( 0 ).getSeekbar().setProgress(((MainActivity) getActivity()).radialValues[0]);
                    addSecondSeekbar();
                    // Guards the second row in case it exists without a seekbar.
                    if(seekbarRows.get( 1 ).getSeekbar()!=null){
                        seekbarRows.get( 1 ).getSeekbar().setProgress(((MainActivity) getActivity()).radialValues[1]);
                    }
                    callback.onBlurSelected( ((ImageView) view).getTag().toString(),  ((MainActivity) getActivity()).radialValues[0],  ((MainActivity) getActivity()).radialValues[1]);
                } else if (view.getTag().toString().equalsIgnoreCase( "LinearBlur" )) {
                    seekbarRows.get( 0 ).getSeekbar().setProgress( ((MainActivity) getActivity()).linearValues[0]);
                    addSecondSeekbar();
                    if(seekbarRows.get( 1 ).getSeekbar()!=null){
                        seekbarRows.get( 1 ).getSeekbar().setProgress( ((MainActivity) getActivity()).linearValues[1]);
                    }
                    callback.onBlurSelected( ((ImageView) view).getTag().toString(),  ((MainActivity) getActivity()).linearValues[0],  ((MainActivity) getActivity()).linearValues[1]);
                } else if (view.getTag().toString().equalsIgnoreCase( "ZoomBlur" )) {
                    seekbarRows.get( 0 ).getSeekbar().setProgress( ((MainActivity) getActivity()).zoomValues[0]);
                    addSecondSeekbar();
                    if(seekbarRows.get( 1 ).getSeekbar()!=null){
                        seekbarRows.get( 1 ).getSeekbar().setProgress( ((MainActivity) getActivity()).zoomValues[1]);
                    }
                    callback.onBlurSelected( ((ImageView) view).getTag().toString(),  ((MainActivity) getActivity()).zoomValues[0],  ((MainActivity) getActivity()).zoomValues[1]);
                } else if (view.getTag().toString().equalsIgnoreCase( "MedianBlur" )) {

                    // Median and Gaussian use one seekbar: the second row is removed if present,
                    // but both stored values are still passed to the callback.
                    seekbarRows.get( 0 ).getSeekbar().setProgress( ((MainActivity) getActivity()).medianValues[0]);
                    removeSecondSeekbar();
                    callback.onBlurSelected( ((ImageView) view).getTag().toString(),  ((MainActivity) getActivity()).medianValues[0],  ((MainActivity) getActivity()).medianValues[1]);
                } else if (view.getTag().toString().equalsIgnoreCase( "GaussianBlur" )) {
                    seekbarRows.get( 0 ).getSeekbar().setProgress( ((MainActivity) getActivity()).gaussianValues[0]);

                    removeSecondSeekbar();
                    callback.onBlurSelected( ((ImageView) view).getTag().toString(),  ((MainActivity) getActivity()).gaussianValues[0],  ((MainActivity) getActivity()).gaussianValues[1]);
                }
            }
        } else if (((MainActivity) getActivity()).currentTool.equals("shapes")) {

            // In shapes mode every click sends the icon tag; no highlight is changed.
            callback.onShapeAction(((ImageView) view).getTag().toString());

        }
    }

    /**
     * Removes the second seekbar row and the spacers around it, then appends one spacer so the
     * panel matches the single-seekbar layout; it does nothing unless two rows exist.
     */
    void removeSecondSeekbar() {
        if ((( seekbarRows.size() == 2 ) && (seekbarPanel != null) )) {
            // Takes the seekbar and label out of the row before the row itself leaves the panel.
            seekbarRows.get( 1 ).removeView( seekbarRows.get( 1 ).getSeekbar() );
            seekbarRows.get( 1 ).removeView( seekbarRows.get( 1 ).getIconName() );

            // Each removal shifts later children left, so the fixed positions 7, 6, 5 and 4 are
            // read again after every step; the sequence depends on the child order built in
            // onActivityCreated and addSecondSeekbar.
            seekbarPanel.removeView(seekbarPanel.getChildAt( 7));
            seekbarPanel.removeView(seekbarRows.get( 1 ) );
            if (seekbarPanel.getChildAt( 7 ) != null) {
                Log.i("Seekbar", "abi tk hai space");
                seekbarPanel.removeView(seekbarPanel.getChildAt( 7 ) );
            }
            if (seekbarPanel.getChildAt( 6 ) != null) {
                Log.i("Seekbar", "6th child abi b hai start mein");
                seekbarPanel.removeViewAt( 6 );
            }

            // Dropping the list entry keeps seekbarRows at one row, so seekbar id 8745 still maps
            // to index 0.
            seekbarRows.remove( 1 );
            seekbarPanel.removeView(seekbarPanel.getChildAt( 5 ) );
            seekbarPanel.removeView(seekbarPanel.getChildAt( 4 ) );

            spacer = new Space( getActivity() );
            // availableHeight / 2 is the bottom spacer height the build loop gives when
            // seekbarCount is 1.
            spacerParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, availableHeight / 2 );
            spacer.setLayoutParams( spacerParams );
            seekbarPanel.addView( spacer );
            Log.i( "Seekbar", "gaussian  " + seekbarPanel.getChildCount() );

        }


    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded; progress set from code, such as in onClick or
        // setFirstSeekbarProgress, is ignored here.
        if (fromUser) {
            try {
            ((CustomSeekbar) seekbarRows.get( seekBar.getId()-8745).getSeekbar()).setSeekbarValue(progress);
            // Any exception, such as an id that maps outside seekbarRows, is swallowed and the
            // move is not reported.
            callback.onSeekbarChanged("onProgressChanged", ((CustomSeekbar) seekbarRows.get( seekBar.getId()-8745).getSeekbar()).getSeekbarName(),progress );
            }
            catch (Exception ex){

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {

            // Sends the value last stored by onProgressChanged, not the seekbar's current
            // progress, tagged "onStopTrack"; it fires on every release, even if nothing moved.
            callback.onSeekbarChanged("onStopTrack", ((CustomSeekbar) seekbarRows.get( seekBar.getId()-8745).getSeekbar()).getSeekbarName(),((CustomSeekbar) seekbarRows.get( seekBar.getId()-8745).getSeekbar()).getSeekbarValue() );
        } catch (Exception ex) {

        }
    }

    /**
     * Runs when the slide-in animation of the seekbar panel finishes.
     */
    class BlurAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation anim) {
            try {
                // Turning previewEnabled off means the next blur build no longer takes the preview
                // branches that force one seekbar and quarter-height spacers; a detached fragment
                // throws here and is silently ignored.
                if(((MainActivity) getActivity()).currentTool.equals("blur")){
                    ((MainActivity) getActivity()).previewEnabled=false;
                }
            } catch (Exception ex) {

            }

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationStart(Animation arg0) {}
    }

    public void onNameChanged(String name){

    }

    public void releaseResources(){

    }

    @Override
    public void onDestroy(){
        releaseResources();
        super.onDestroy();
    }

    /**
     * On press the icon gets the active tint; on release it turns grey and the same blur handling
     * as onClick runs, without the seekIdle check. It returns true for every event, so touched
     * views do not also receive clicks.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) view).setColorFilter(activeColor);
        } else {
           if (event.getAction() == MotionEvent.ACTION_UP) {

               ((ImageView) view).setColorFilter(inactiveTint);
               // Radial, Linear and Zoom mirror onClick: set the first seekbar, make sure the
               // second row exists and set it, then send both stored values.
               if (view.getTag().toString().equalsIgnoreCase("RadialBlur")) {
                   seekbarRows.get( 0 ).getSeekbar().setProgress( ((MainActivity) getActivity()).radialValues[0]);
                   addSecondSeekbar();
                   if(seekbarRows.get( 1 ).getSeekbar()!=null){
                       seekbarRows.get( 1 ).getSeekbar().setProgress( ((MainActivity) getActivity()).radialValues[1]);
                   }
                   callback.onBlurSelected( ((ImageView) view).getTag().toString(),  ((MainActivity) getActivity()).radialValues[0],  ((MainActivity) getActivity()).radialValues[1]);
               } else if (view.getTag().toString().equalsIgnoreCase( "LinearBlur" )) {
                   seekbarRows.get( 0 ).getSeekbar().setProgress( ((MainActivity) getActivity()).linearValues[0]);
                   addSecondSeekbar();
                   if(seekbarRows.get( 1 ).getSeekbar()!=null){
                       seekbarRows.get( 1 ).getSeekbar().setProgress( ((MainActivity) getActivity()).linearValues[1]);
                   }

                   callback.onBlurSelected( ((ImageView) view).getTag().toString(),  ((MainActivity) getActivity()).linearValues[0],  ((MainActivity) getActivity()).linearValues[1]);
               } else if (view.getTag().toString().equalsIgnoreCase( "ZoomBlur" )) {
                   seekbarRows.get( 0 ).getSeekbar().setProgress( ((MainActivity) getActivity()).zoomValues[0]);
                   addSecondSeekbar();
                   if(seekbarRows.get( 1 ).getSeekbar()!=null){
                       seekbarRows.get( 1 ).getSeekbar().setProgress( ((MainActivity) getActivity()).zoomValues[1]);
                   }

                   callback.onBlurSelected( ((ImageView) view).getTag().toString(),  ((MainActivity) getActivity()).zoomValues[0],  ((MainActivity) getActivity()).zoomValues[1]);
               } else if (view.getTag().toString().equalsIgnoreCase( "MedianBlur" )) {
                   seekbarRows.get( 0 ).getSeekbar().setProgress( ((MainActivity) getActivity()).medianValues[0]);
                   // Median removes the second row inline: row contents, the row, the list entry,
                   // then the two children at positions 5 and 6 when present; unlike
                   // removeSecondSeekbar it adds no replacement spacer.
                   if (seekbarRows.size() == 2) {
                       Log.i( "Seekbar", "medianblur  " + seekbarPanel.getChildCount() );
                       seekbarRows.get( 1 ).removeView( seekbarRows.get( 1 ).getSeekbar() );
                       seekbarRows.get( 1 ).removeView( seekbarRows.get( 1 ).getIconName() );
                       seekbarPanel.removeView(seekbarRows.get( 1 ) );
                       seekbarRows.remove( 1 );

                       if (seekbarPanel.getChildAt( 5 ) != null) {
                           seekbarPanel.removeView(seekbarPanel.getChildAt( 5 ) );
                           seekbarPanel.removeView(seekbarPanel.getChildAt( 6 ) );
                           Log.i( "Seekbar", "medianblur  inside  " + seekbarPanel.getChildCount() );
                       }

                   }

                   callback.onBlurSelected( ((ImageView) view).getTag().toString(), ((MainActivity) getActivity()).medianValues[0], ((MainActivity) getActivity()).medianValues[1]);
               } else if (view.getTag().toString().equalsIgnoreCase( "GaussianBlur" )) {
                   seekbarRows.get( 0 ).getSeekbar().setProgress( ((MainActivity) getActivity()).gaussianValues[0]);
                   // Gaussian repeats the steps of removeSecondSeekbar, including the
                   // availableHeight / 2 spacer appended at the end.
                   if (seekbarRows.size() == 2) {
                       seekbarRows.get( 1 ).removeView( seekbarRows.get( 1 ).getSeekbar() );
                       seekbarRows.get( 1 ).removeView( seekbarRows.get( 1 ).getIconName() );

                       seekbarPanel.removeView(seekbarPanel.getChildAt( 7));
                       seekbarPanel.removeView(seekbarRows.get( 1 ) );
                       if (seekbarPanel.getChildAt( 7 ) != null) {
                           Log.i("Seekbar", "abi tk hai space");
                           seekbarPanel.removeView(seekbarPanel.getChildAt( 7 ) );
                       }
                       if (seekbarPanel.getChildAt( 6 ) != null) {
                           Log.i("Seekbar", "6th child abi b hai start mein");
                           seekbarPanel.removeViewAt( 6 );
                       }

                       seekbarRows.remove( 1 );
                       seekbarPanel.removeView(seekbarPanel.getChildAt( 5 ) );
                       seekbarPanel.removeView(seekbarPanel.getChildAt( 4 ) );

                       spacer = new Space( getActivity() );
                       spacerParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, availableHeight / 2 );
                       spacer.setLayoutParams( spacerParams );
                       seekbarPanel.addView( spacer );
                       Log.i( "Seekbar", "gaussian  " + seekbarPanel.getChildCount() );
                       seekbarPanel.getChildAt( 6 );
                   }
                   callback.onBlurSelected( ((ImageView) view).getTag().toString(), ((MainActivity) getActivity()).gaussianValues[0], ((MainActivity) getActivity()).gaussianValues[1]);
               }

           }// if motion is released
        }// if not pressed
        return true;
    }

    /**
     * Creates the second seekbar row and appends it to the panel; it does nothing after detachment
     * or when two rows already exist.
     */
    void addSecondSeekbar() {
        if(getActivity()!=null)
        if ( seekbarRows.size() != 2 ) {
            seekbarRows.add( new LinearLayoutEditSeekbar( getActivity() ) );

            Log.i( "Seekbar", "start add missing seekbar   " + seekbarPanel.getChildCount() + "   x0   value start  " + availableHeight );
            // Set before the spacer below so the spacer height is availableHeight / 4.
            seekbarCount = 2;
            seekbar = new CustomSeekbar( getActivity() );
            seekbar.setMax( 100 );
            seekbar.setThumb( getResources().getDrawable( R.drawable.thumb_control ) );
            seekbar.setThumbOffset(1);
            seekbar.setProgressDrawable( getResources().getDrawable( R.drawable.dialog_progress ) );
            seekbar.setVisibility( View.VISIBLE );

            seekbarLabel = new TextView( getActivity() );
            seekbarLabel.setTypeface(typeface);
            seekbarLabel.setTextSize( TypedValue.COMPLEX_UNIT_DIP, (float) (13) );
            seekbarLabel.setTextColor( inactiveTint );
            seekbarLabel.setLayoutParams(labelParams);

            // The label comes from seekLabels[1], so that array needs at least two entries here.
            seekbar.setSeekbarName(((MainActivity) getActivity()).seekLabels[1]);
            seekbarLabel.setText(((MainActivity) getActivity()).seekLabels[1]);
             // Only a value the user has already set is restored; with the -1000 sentinel no
             // progress is set, and the caller sets it from the per-blur values right after.
             if(((MainActivity) getActivity()).seekCurrentValues[1]!=-1000){
                 seekbar.setProgress(((MainActivity) getActivity()).seekCurrentValues[1]);
                 seekbar.setSeekbarValue(((MainActivity) getActivity()).seekCurrentValues[1]);

             }// if seekbar one already moved once

            // 8746 is 8745 + 1, the id the seekbar listeners map back to row index 1.
            seekbar.setId(8746 );
            seekbarRows.get(1).setSeekbar(seekbar);
            seekbarRows.get(1).setIconName(seekbarLabel);
            seekbar.setOnSeekBarChangeListener(this);
            seekbar.setLayoutParams(seekbarParams);

            // This row gets four children, space, label, seekbar and space, with no end space.
            spacerTop=new Space(getActivity());
            spacerTop.setLayoutParams(spaceParams);
            seekbarRows.get(1).addView(spacerTop);
            seekbarRows.get(1).addView(seekbarLabel);
            seekbarRows.get(1).addView(seekbar);
            spacerTop=new Space(getActivity());
            spacerTop.setLayoutParams(spaceParams);
            seekbarRows.get(1).addView(spacerTop);
            // The row goes to the end of the panel, after any spacer left by removeSecondSeekbar.
            seekbarPanel.addView(seekbarRows.get(1));
            // A bottom spacer is added only when fewer than seven children exist, which keeps
            // repeated add and remove cycles from piling up spacers.
            if (seekbarPanel.getChildAt( 6 ) == null) {
                Log.i("Seekbar", "in getChildAt(6)");
                spacer = new Space(getActivity());
                spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight / (seekbarCount * 2));
                spacer.setLayoutParams(spacerParams);
                seekbarPanel.addView(spacer);
            }
        }
    }// end of method add seekbar

    /**
     * Lets the activity push a value into the first seekbar: the stored value is set first, then
     * the progress; since this is not a user change, onProgressChanged does not forward it.
     * Failures such as an empty row list are swallowed.
     */
    public void setFirstSeekbarProgress(int value){
        if (seekbarRows != null) {
            try {
                ((CustomSeekbar) seekbarRows.get( 0).getSeekbar()).setSeekbarValue( value);
                ((CustomSeekbar) seekbarRows.get( 0).getSeekbar()).setProgress(value);
            }
            catch (Exception ex){

            }
        }

    }// end of method setFirstSeekbarProgress

    /**
     * Touch listener for colour swatches; it reacts only to finger release and forwards the
     * palette entry at index id minus 136.
     */
    class ColorSwatchTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch (View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                callback.onColorSelected(colorPalette[v.getId() - 136]);

            }
            // Consumes every touch event, including press and move, so the swatch gets no click
            // and no highlight.
            return true;
        }
    }

    }// class ends
