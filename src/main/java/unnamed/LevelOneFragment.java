/*
 * Builds a horizontal bar of seven tool items (shapes, stroke width, blur type, effects, color
 * overlay, glow, tutorials) in onActivityCreated and reports which item the user picks. Each item
 * is a CustomLinearLayout holding an icon ImageView and a label, and carries its tag string both
 * through setTAG and as the standard View tag. onClick tints every icon gray, tints the chosen one
 * with activeColor and passes its getTAG value to the host through OnLevel1ClickListener, which
 * onAttach requires the activity to implement. onTouch applies a tap-versus-drag rule to the same
 * items, and highlightItem lets the host turn a given item's icon back to gray.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.finalworkspace.CustomLinearLayout;
import com.galletro.shapcamera.finalworkspace.MainActivity;

import java.util.LinkedList;

public class LevelOneFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

	LinearLayout level1Container,mainContainer;
	View rootView;
	TextView iconLabel;
	ImageView iconImage,strokeIcon,shapeIcon,blurIcon,colorIcon,effectsIcon,glowIcon;
/**
 * itemCount must match the switch cases 0 to 6 below; index is a field, so after the build loop it
 * stays at itemCount and the loop body does not run again for this instance.
 */
int itemCount=7,smallSpacing,tinySpacing,iconSize,index=0,screenWidth,screenHeight;
LinearLayout.LayoutParams iconParams;
CustomLinearLayout lastItem;
LinkedList<CustomLinearLayout> itemViews;
/**
 * Each tag is stored on its item and is the value handed to onLevel1Clicked, matched by
 * highlightItem and compared in onTouch.
 */
String blurTag="blur",colorOverlayTag="colorOverlay",effectsTag="effects",glowTag="glow";
/**
 * inactiveColor is mid gray (110,110,110) for idle icons and labels; activeColor tints the
 * selected icon.
 */
int inactiveColor=Color.argb(255, 110, 110, 110),activeColor=Color.argb(255, 0,182, 153);
OnLevel1ClickListener level1Listener;
/**
 * touchDownX and touchDownY hold the ACTION_DOWN position, so later MOVE and UP events can measure
 * drift from it.
 */
float touchDownX,touchDownY,currentX,currentY;
String shapesTag="shapes",strokeWidthTag="strokeWidth", strokeColorTag="strokeColor", tutorialsTag="tutorials";

	public LevelOneFragment(){
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		
		rootView=inflater.inflate(R.layout.level1, null);

		// Passes the host activity and AppConstants2.hashKey to AppInitializer.init each time the
		// view is created.
		AppInitializer.init(getActivity(), AppConstants2.hashKey);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getActivity()!=null)
		{try{
			// The cast requires the host to be MainActivity; if it is not, the ClassCastException
			// falls to the catch below and no items are built.
			screenWidth=((MainActivity)getActivity()).screenWidth;
			screenHeight=((MainActivity)getActivity()).screenHeight;
			// Sizes scale with screen width: at 1080 pixels, smallSpacing is 36, iconSize 108 and
			// tinySpacing 10 (1080/99 truncated).
			smallSpacing=screenWidth/30;
			iconSize=screenWidth/10;
			tinySpacing=screenWidth/99;




			Typeface tp = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
			level1Container=(LinearLayout)rootView.findViewById(R.id.level1Fragment_container);
				mainContainer=((MainActivity)getActivity()).level1Container;
			
			level1Container.setBackgroundResource(R.drawable.linear_bg);
			
				
				itemViews=new LinkedList<CustomLinearLayout>();
				iconParams=new LinearLayout.LayoutParams(iconSize, iconSize);
				// The horizontal margin per side is width*0.45/11 truncated, 44 pixels at width
				// 1080, so each icon slot spans 108+88 = 196 pixels; this one LayoutParams object
				// is shared by every icon.
				iconParams.setMargins((int)(screenWidth*0.45/11), 0, (int)(screenWidth*0.45/11), 0);


					while(index<itemCount)
					{
				itemViews.add(new CustomLinearLayout(getActivity()));
				iconImage=new ImageView(getActivity());
				// A fresh icon and label are created for each item; the gray SRC_ATOP filter
				// paints the icon's opaque pixels gray while keeping its transparency.
				iconImage.setPadding(8, 8, 8, 8);
				iconImage.setColorFilter(inactiveColor,PorterDuff.Mode.SRC_ATOP);
				iconLabel=new TextView(getActivity());
				iconLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
				iconLabel.setTypeface(tp);
				iconLabel.setGravity(Gravity.CENTER);
				iconLabel.setTextColor(inactiveColor);
						switch(index){
							case 0:
								//adding shape icon
								itemViews.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shape));
								// setTAG feeds onClick, highlightItem and the listener, while
								// setTag feeds onTouch's string checks, so both must receive the
								// same tag.
								itemViews.get(index).setTAG(shapesTag);
								itemViews.get(index).setTag(shapesTag);
								itemViews.get(index).setText(getString(R.string.shapes));

								itemViews.get(index).setIconName(iconLabel);
								itemViews.get(index).setIconImage(iconImage);
								iconImage.setLayoutParams(iconParams);
								itemViews.get(index).addView(iconImage);
								itemViews.get(index).addView(iconLabel);
								break;


							case 1:
								//adding stroke width
								itemViews.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.strock_width));
								itemViews.get(index).setTAG(strokeWidthTag);
								itemViews.get(index).setTag(strokeWidthTag);
								itemViews.get(index).setText(getString(R.string.stroke));

								itemViews.get(index).setIconName(iconLabel);
								itemViews.get(index).setIconImage(iconImage);
								iconImage.setLayoutParams(iconParams);
								itemViews.get(index).addView(iconImage);
								itemViews.get(index).addView(iconLabel);
								break;


							case 2:
								//adding blur type icon
								itemViews.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blur_type));
								itemViews.get(index).setTAG(blurTag);
								itemViews.get(index).setTag(blurTag);
								itemViews.get(index).setText(getString(R.string.blurType));

								itemViews.get(index).setIconName(iconLabel);
								itemViews.get(index).setIconImage(iconImage);
								iconImage.setLayoutParams(iconParams);
								itemViews.get(index).addView(iconImage);
								itemViews.get(index).addView(iconLabel);
								break;

							case 3:
								//adding effects icon
								itemViews.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.effects));
								itemViews.get(index).setTAG(effectsTag);
								itemViews.get(index).setTag(effectsTag);
								itemViews.get(index).setText(getString(R.string.effectsTag));
								itemViews.get(index).setIconName(iconLabel);
								itemViews.get(index).setIconImage(iconImage);
								iconImage.setLayoutParams(iconParams);
								itemViews.get(index).addView(iconImage);
								itemViews.get(index).addView(iconLabel);
								break;


							case 4:
								//adding color overlay
								itemViews.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_overlay));
								itemViews.get(index).setTAG(colorOverlayTag);
								itemViews.get(index).setTag(colorOverlayTag);
								itemViews.get(index).setText(getString(R.string.colorOverlay));

								itemViews.get(index).setIconName(iconLabel);
								itemViews.get(index).setIconImage(iconImage);
								iconImage.setLayoutParams(iconParams);
								itemViews.get(index).addView(iconImage);
								itemViews.get(index).addView(iconLabel);
								break;

								
							case 5:
								//adding glow icon
								itemViews.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.glow));
								itemViews.get(index).setTAG(glowTag);
								itemViews.get(index).setTag(glowTag);

								itemViews.get(index).setText(getString(R.string.glow));
								itemViews.get(index).setIconName(iconLabel);
								itemViews.get(index).setIconImage(iconImage);
								iconImage.setLayoutParams(iconParams);
								itemViews.get(index).addView(iconImage);
								itemViews.get(index).addView(iconLabel);
								break;

							case 6:
								//adding tutorials icon
								itemViews.get(index).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_icon));
								itemViews.get(index).setTAG(tutorialsTag);
								itemViews.get(index).setTag(tutorialsTag);
								itemViews.get(index).setText(getString(R.string.tutorial));

								itemViews.get(index).setIconName(iconLabel);
								itemViews.get(index).setIconImage(iconImage);
								iconImage.setLayoutParams(iconParams);
								itemViews.get(index).addView(iconImage);
								itemViews.get(index).addView(iconLabel);
					}
					// Clicks anywhere on the item, icon and label alike, go to onClick.
					itemViews.get(index).setOnClickListener(this);
					level1Container.addView(itemViews.get(index));
				
				index++;
			} 
				
				
			
		}
		catch(Exception e)
		{
			// Any failure mid-loop leaves the bar with only the items added so far.
			e.printStackTrace();
		}

		}

	}
	
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	
		try
		{
			// Fails at attach time, so later calls through level1Listener can assume a host
			// listener exists.
			level1Listener=(OnLevel1ClickListener)activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString()+" must implement OnLevel1Clicked");
		}
	}
	
	public interface OnLevel1ClickListener
	{
		public void onLevel1Clicked(String TAG);
	}
	
	public boolean onTouch(View view, MotionEvent me) {




			if(me.getAction()==MotionEvent.ACTION_DOWN)
		{
			touchDownX=me.getX();
			touchDownY=me.getY();
			((CustomLinearLayout)view).getIconImage().setColorFilter(inactiveColor);
		}
		// This chain is separate from the ACTION_DOWN check above; a move more than iconSize away
		// on either axis clears the icon's tint.
		if(me.getAction()==MotionEvent.ACTION_MOVE)
		{
            currentX=me.getX();
            currentY=me.getY();
            if(Math.abs(currentX-touchDownX)>iconSize||
                    Math.abs(currentY-touchDownY)>iconSize) {


				((CustomLinearLayout)view).getIconImage().setColorFilter(null);
            }
		}
		else if(me.getAction()==MotionEvent.ACTION_UP)
		{
			currentX=me.getX();
			currentY=me.getY();
			// A tap needs both offsets within iconSize. With iconSize 108, down at (10,10) and up
			// at (100,50) gives offsets 90 and 40, a tap; up at (130,10) gives 120, not a tap.
			if(Math.abs(currentX-touchDownX)<=iconSize&&Math.abs(currentY-touchDownY)<=iconSize)
			{
				// Effects and stroke width keep the active tint after release; other items lose
				// their filter.
				if(view.getTag().toString().equals(effectsTag)||view.getTag().toString().equals(strokeWidthTag))
			((CustomLinearLayout)view).getIconImage().setColorFilter(activeColor);
				else
					((CustomLinearLayout)view).getIconImage().setColorFilter(null);

			level1Listener.onLevel1Clicked(((CustomLinearLayout)view).getTAG());
			}
			else
			{
				// Outside the tap area the tint is restored the same way, but the host is not
				// notified.
				if(view.getTag().toString().equals(effectsTag)||view.getTag().toString().equals(strokeWidthTag))
					((CustomLinearLayout)view).getIconImage().setColorFilter(activeColor);
				else
					((CustomLinearLayout)view).getIconImage().setColorFilter(null);
			}
		}
		
		// Consuming every event keeps this view receiving the MOVE and UP events of the gesture it
		// started.
		return true;
	}

    @Override
    public void onClick(View view) {
        if(getActivity()!=null)
        {
            // Clears every item first, so after this click only the clicked icon carries the
            // active tint.
            for(int i=0;i<itemViews.size();i++)
                itemViews.get(i).getIconImage().setColorFilter(inactiveColor);


            ((CustomLinearLayout)view).getIconImage().setColorFilter(activeColor);
            // Forwards getTAG, not the View tag; both hold the same string as set in
            // onActivityCreated.
            level1Listener.onLevel1Clicked(((CustomLinearLayout)view).getTAG());

        }
    }

	/**
	 * Resets the icon of the item with the given tag to the inactive color.
	 *
	 * @param tag Tag of the item whose icon is reset.
     */
	public void highlightItem(String tag) {

		// Does nothing while detached, before onActivityCreated has built itemViews, or for a null
		// tag; otherwise every item whose getTAG equals tag is reset, and nothing changes if no
		// item matches.
		if (getActivity() != null) {
			if (itemViews != null) {
				Log.i("Level1", "ImageIconContainer!null  " + tag);

				if (tag != null)
					for (int i = 0; i < itemViews.size(); i++)
						if (itemViews.get(i).getTAG().equals(tag)) {
							itemViews.get(i).getIconImage().setColorFilter(inactiveColor);
						}
			}
		}
	}
	
	

}
