/*
 * Builds a row of five tappable icons for the camera screen and reports which one the user picks.
 * onAttach requires the host activity to implement Level1ClickListener, and onCreateView inflates
 * the layout. onActivityCreated then reads the screen size from CameraActivity, sizes the icons
 * and adds one CustomLinearLayout per icon to the container, each carrying a string tag. A click
 * clears the tint from every icon, tints the tapped one and passes its tag to the listener.
 * clearHighlight lets the host remove the tint from one icon by its tag.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.camera.CameraActivity;
import com.galletro.shapcamera.finalworkspace.CustomLinearLayout;

import java.util.LinkedList;

// Fragment for initial level of controls to display Shape etc
public class Level1Fragment extends Fragment implements OnClickListener , OnTouchListener{
	LinearLayout bottomBar;
	ImageView iconImage , shapeIcon , blurIcon , glowIcon , overlayIcon , effectIcon , selectedIcon;
	TextView labelView;
	float downX , downY , touchX , touchY;
	/**
	 * Holds the containers in creation order, which is also their order in the row. onClick and
	 * clearHighlight walk this list, and it stays null until onActivityCreated builds it.
	 */
	LinkedList<CustomLinearLayout> iconContainers;
	CustomLinearLayout currentContainer;
	// variables to identify icons uniquely in the page
	String blurTag = "blur" , captureTag = "capture" , colorOverlayTag = "colorOverlay" , effectsTag = "effects" , glowTag = "glow" ,shapesTag = "shapes" , strokeWidthTag = "strokeWidth" , strokeColorTag = "strokeColor";
	
	// Parameters to setup icons
	View rootView;
	LinearLayout container;
	/**
	 * iconTint is the color filter that marks the selected or pressed icon.
	 */
	int screenHeight , screenWidth , iconMargin , iconSize , iconPadding ,iconTint = Color.argb(255, 245, 245, 245) ,highlightColor = Color.parseColor("#ff9600");
	LinearLayout.LayoutParams iconParams , wideParams;
	int iconIndex = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept because onActivityCreated looks up the container inside it.
		rootView = inflater.inflate(R.layout.level1, null);
		AppInitializer.init(getActivity(), AppConstants2.hashKey);
		return rootView;
	}// onCreateView
	@Override
	public void onActivityCreated(Bundle savedInstance)
	{
		super.onActivityCreated(savedInstance);
		// Setup stops at the first exception and the trace is printed, so the row may be left with
		// fewer than five icons. For example, a host that is not a CameraActivity throws a
		// ClassCastException here.
		if(getActivity()!=null)
		{
		    	// Get device parameters from the activity
			try
			{
				screenWidth = ((CameraActivity)getActivity()).screenWidth;
				screenHeight = ((CameraActivity)getActivity()).screenHeight;
				
				// compute the parameters of the icons and the fonts accordingly
				iconMargin = (int) (screenWidth * 0.045);
				iconSize = screenWidth / 10;
				iconPadding = (int) (10.0f * getResources().getDisplayMetrics().density / 2.0);
				Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

				container = (LinearLayout) rootView.findViewById(R.id.level1Fragment_container);
				bottomBar =(LinearLayout) ((CameraActivity)getActivity()).level1Container;
				iconContainers = new LinkedList<CustomLinearLayout>();
				
				// set up parameters for the icon layouts
				iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
				iconParams.setMargins(iconMargin, 0, iconMargin, 20);
				wideParams = new LinearLayout.LayoutParams(iconSize, iconSize);
				// wideParams gives 1.6 times the side margin and no bottom margin, which is (int)
				// 77.76 = 77 pixels per side at width 1080. Only the capture icon in the middle of
				// the row uses it.
				wideParams.setMargins((int) (screenWidth * 0.045 * 1.6), 0, (int) (screenWidth * 0.045 *1.6), 0);
				
				// add each icon one by one
				while(iconIndex < 5)
				{
					// The new container is appended first so that get(iconIndex) in the switch
					// refers to it.
					iconContainers.add(new CustomLinearLayout(getActivity()));
					
					iconImage = new ImageView(getActivity());
					labelView = new TextView(getActivity());
					labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.6f);
					labelView.setTypeface(tf);
					labelView.setGravity(Gravity.CENTER);
					labelView.setTextColor(iconTint);
					// each icon corresponds to a particular element of the layout, hence each is assigned a Tag
					switch (iconIndex)
					{
					case 0:
						// Shape setting option
						iconContainers.get(iconIndex).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shape_unpress));
						// setTAG fills the value that getTAG returns, which onClick reports and
						// clearHighlight matches. setTag sets the standard View tag to the same
						// string.
						iconContainers.get(iconIndex).setTAG(shapesTag);
						iconContainers.get(iconIndex).setTag(shapesTag);
						// Registering the ImageView lets later code tint it through getIconImage.
						iconContainers.get(iconIndex).setIconImage(iconImage);
						iconImage.setLayoutParams(iconParams);
						iconContainers.get(iconIndex).addView(iconImage);
						break;
					case 1:
						// Stroke width setting option
						iconContainers.get(iconIndex).setBitmap(BitmapFactory.decodeResource(getResources() , R.drawable.strokewidth_unpress));
						iconContainers.get(iconIndex).setTAG(strokeWidthTag);
						iconContainers.get(iconIndex).setTag(strokeWidthTag);
						iconContainers.get(iconIndex).setIconImage(iconImage);
						iconImage.setLayoutParams(iconParams);
						iconContainers.get(iconIndex).addView(iconImage);
						break;
					case 2:
						// Image capture option
						iconContainers.get(iconIndex).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_khaali));
						iconContainers.get(iconIndex).setTAG(captureTag);
						iconContainers.get(iconIndex).setTag(captureTag);
						iconContainers.get(iconIndex).setIconImage(iconImage);
						iconImage.setLayoutParams(wideParams);
						iconContainers.get(iconIndex).addView(iconImage);
						break;
					case 3:
						// Blur setting option
						iconContainers.get(iconIndex).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blur_type_unpress));
						iconContainers.get(iconIndex).setTAG(blurTag);
						iconContainers.get(iconIndex).setTag(blurTag);
						iconContainers.get(iconIndex).setIconImage(iconImage);
						iconImage.setLayoutParams(iconParams);
						iconContainers.get(iconIndex).addView(iconImage);
						break;
					
					case 4:
						// Overlay color setting option
						iconContainers.get(iconIndex).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.overlays_unpress));
						iconContainers.get(iconIndex).setTAG(colorOverlayTag);
						iconContainers.get(iconIndex).setTag(colorOverlayTag);
						iconContainers.get(iconIndex).setIconImage(iconImage);
						iconImage.setLayoutParams(iconParams);
						iconContainers.get(iconIndex).addView(iconImage);
						break;
					
					}// switch
					// The fragment itself handles clicks for every icon.
					iconContainers.get(iconIndex).setOnClickListener(this);
					container.addView(iconContainers.get(iconIndex));
					iconIndex++;
				
				}// while each icon
			}// try
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}// if not null activity
	}//onActivityCreated

	Level1ClickListener listener;
    /*
     * Listener to handle click events. 
     */
    public static interface Level1ClickListener {
        public void onTagSelected(String TAG);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes a host that does not implement Level1ClickListener fail at attach
            // time rather than at the first click.
            listener = (Level1ClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLevel1ClickedCamera");
        }
    }// onAttach
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press tints the touched icon. A move of more than iconSize pixels from the press
		// point, in either axis, removes the tint.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			downX = event.getX();
			downY = event.getY();
			((CustomLinearLayout)v).getIconImage().setColorFilter(iconTint);
		}// if down
		if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			touchX = event.getX();
			touchY = event.getY();
			if(Math.abs(touchX - downX) > iconSize || Math.abs(touchY - downY) > iconSize)
			{
				((CustomLinearLayout)v).getIconImage().setColorFilter(null);
			}//if exceeding boundary
		}// if move
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			touchX = event.getX();
			touchY = event.getY();
			if(Math.abs(touchX - downX) > iconSize || Math.abs(touchY - downY) > iconSize)
			{
			}//if exceeding boundary
			else
			{
			}//if inside boundary
		}// if up
		// Returning true consumes every touch event passed here.
		return true;
	}
	// called when any valid icon is selected
	@Override
	public void onClick(View arg0) {
		if(getActivity()!=null)
		{
			// Clearing all filters first means exactly one icon is tinted after the click. For
			// example, tapping blur after shapes leaves only blur tinted and sends "blur".
			for(int i = 0 ; i < iconContainers.size() ; i++)
			{
				iconContainers.get(i).getIconImage().setColorFilter(null);
			}// for each icon
			((CustomLinearLayout)arg0).getIconImage().setColorFilter(iconTint);
	        listener.onTagSelected(((CustomLinearLayout)arg0).getTAG());
		}
	}// onClick
	/**
	 * Removes the tint from the first icon whose tag equals TAG, then stops. An unknown tag
	 * changes nothing, and before the icons exist the null check skips the loop.
	 */
	public void clearHighlight(String TAG)
	{	
		if(getActivity()!=null)
		{
			if(iconContainers !=null)
			{
				Log.i("Level1" , "ImageIconCoontainer!null  "+TAG);
				for(int i = 0 ; i < iconContainers.size() ; i++)
				{
					if(iconContainers.get(i).getTAG().equals(TAG))
					{
						iconContainers.get(i).getIconImage().setColorFilter(null);
						break;
					}
				}
			}//if not null
		}//if not null
	}//clearHighlight
}
