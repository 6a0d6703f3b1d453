/*
 * Shows a horizontal strip of category icons above a three-column grid of shapes and reports the
 * shape the user taps. onActivityCreated sizes the strip and grid from CameraActivity's screen
 * size, fills the grid with the first category's ShapesAdapter, builds one icon per category tag
 * and slides the panel in. Tapping an icon stores its tag in selectedTag, moves the accent color
 * to it and swaps in a ShapesAdapter for that category. Tapping a grid cell sends the parsed
 * selectedTag and the 1-based position to the host, which onAttach requires to implement
 * GridItemClickListener.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.camera.CameraActivity;

import java.util.LinkedList;

//Fragment to display available shape categories and a grid of shapes for chosen category
public class ShapeCategoryFragment extends Fragment implements OnClickListener , OnItemClickListener
{
	// Params to layout various elements
	LinearLayout.LayoutParams iconParams , gridParams , scrollerParams;
	double screenRatio;
	/**
	 * accentColor marks the selected category icon, and inactiveColor marks the rest.
	 */
	int screenWidth , screenHeight , margin , darkColor = Color.argb(255, 36,  41, 45) , panelColor = Color.argb(255, 65 , 61 , 61) , accentColor = Color.argb(255, 0, 182, 153) , inactiveColor = Color.argb(255, 110, 110, 110);
	View rootView;
	LinearLayout categoryLayout , parentLayout;
	HorizontalScrollView categoryScroller;
	ImageView categoryIcon;
	
	TextView labelView;
	GridView shapesGrid;

	LinkedList<ImageView> categoryIcons;
	
	/**
	 * The icon loop runs over indices 0 to categoryCount - 1, so with 9 only the first nine tags
	 * get an icon.
	 */
	int categoryCount = 9;
	/**
	 * Icon order follows this array, not numeric order. Each tag is also parsed with
	 * Integer.parseInt and passed to ShapesAdapter and the grid listener, so every entry must stay
	 * an integer string.
	 */
	String[] categoryTags = {"600" , "0" , "400" , "300" , "200" , "500" , "700" , "100" , "800" , "900" , "1000"};
	/**
	 * Starts on the first category, so a grid click before any category tap reports 600.
	 */
	String selectedTag = categoryTags[0];
	
	/*
	 * Creates the fragment view
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shape_category, null);
		AppInitializer.init(getActivity(), AppConstants2.hashKey);
		return rootView;
	}

	/**
	 * Initialize the rest of the variables
	 */
	@Override
	public void onActivityCreated(Bundle savedInstance)
	{
		super.onActivityCreated(savedInstance);
		if(getActivity() != null)
		{
			try
			{
				// retrieve device parameters from CameraActivity
				screenWidth = ((CameraActivity)getActivity()).screenWidth;
				screenHeight = ((CameraActivity)getActivity()).screenHeight;
				screenRatio = ((CameraActivity)getActivity()).topBarHeight;
				
				// Multiplying before dividing keeps precision: at width 1080 this gives 3240 / 80
				// = 40, where 1080 / 80 * 3 would give 39.
				margin = screenWidth * 3 / 80;
				
				// retrieve controls from resource file
				categoryLayout = (LinearLayout) rootView.findViewById(R.id.shapeCategory);
				shapesGrid = (GridView) rootView.findViewById(R.id.shapesGrid);
				categoryScroller = (HorizontalScrollView) rootView.findViewById(R.id.categoryScroller);
				parentLayout = (LinearLayout) rootView.findViewById(R.id.shapeParent);
				
				// The strip height equals the icon size, screenWidth / 8. The grid takes the
				// remaining height, e.g. 1920 - 135 = 1785 pixels on a 1080 by 1920 screen.
				scrollerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , screenWidth  / 8);
				categoryScroller.setLayoutParams(scrollerParams);
				gridParams = new LinearLayout.LayoutParams(screenWidth, (screenHeight-(screenWidth/8)));
				gridParams.rightMargin = (int) (screenWidth * 0.012f);
				shapesGrid.setNumColumns(3);
				// Spacing scales with width: 1080 gives 12 pixels vertically and (int) 6.48 = 6
				// horizontally.
				shapesGrid.setVerticalSpacing((int) (screenWidth * 0.012));
				shapesGrid.setHorizontalSpacing((int) (screenWidth * 0.006));
				shapesGrid.setLayoutParams(gridParams);

				// Setting a listener makes the strip clickable, so taps between icons are consumed
				// there and do nothing.
				categoryLayout.setOnClickListener(new EmptyClickListener());
				
				categoryIcons = new LinkedList<ImageView>();
				
				// All icons share this params object, each screenWidth / 8 square with a margin on
				// both sides.
				iconParams = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
				iconParams.setMargins(margin, 0, margin, 0);
				// show default shapes grid
				selectedTag = categoryTags[0];
				// onClick's first branch passes the same constant, 31, so re-tapping the first
				// category rebuilds an identical grid.
				shapesGrid.setAdapter(new ShapesAdapter(getActivity(), screenWidth, Integer.parseInt(categoryTags[0]), 31, screenHeight));
				shapesGrid.setOnItemClickListener(this);
				
				// Add each category available
				for(int i=0;i<categoryCount;i++)
				{
					ImageView temp = new ImageView(getActivity());
					categoryIcon = new ImageView(getActivity());
					// Every icon starts grey, and index 0 is then switched to the accent color to
					// match the default selection.
					categoryIcon.setColorFilter(inactiveColor);
					labelView = new TextView(getActivity());
					labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.6f);
					labelView.setGravity(Gravity.CENTER);
					labelView.setTextColor(inactiveColor);
					
					categoryIcon.setLayoutParams(iconParams);
					
					categoryIcons.add(categoryIcon);
					// onClick reads this tag back from the tapped view and searches for it with
					// findViewWithTag.
					categoryIcons.get(i).setTag(categoryTags[i]);
					switch(i)
					{
					case 0:
						categoryIcons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.basic));
						categoryIcon.setColorFilter(accentColor);
						break;
					case 1:
						categoryIcons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circles));
						break;
					case 2:
						categoryIcons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.complex));
						break;
					case 3:
						categoryIcons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.stars));
						break;
					case 4:
						categoryIcons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.filled));
						break;
					case 5:
						categoryIcons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.three_d));
						break;
					case 6:
						categoryIcons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.twisted));
						break;
					case 7:
						categoryIcons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.crystals));
						break;
					case 8:
						categoryIcons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.superfine));
						break;
					case 9:
						categoryIcons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shape));
						break;
						
					}// switch
					
					// When the strip is missing, the icons are still created but are neither shown
					// nor clickable.
					if(categoryLayout != null)
					{
						categoryIcons.get(i).setOnClickListener(this);
						categoryLayout.addView(categoryIcons.get(i));
					}// if not null
				}
				Animation animation = AnimationUtils.loadAnimation(getActivity() , R.anim.slide_up);
				// The slide-up animation is shortened to 180 ms, and its listener does nothing.
				animation.setDuration(180);
				animation.setAnimationListener(new EmptyAnimationListener());
				if(parentLayout != null)parentLayout.startAnimation(animation);
			}// try
			catch(Exception e)
			{
				e.printStackTrace();
			}// catch
		}// if not null
	}// onActivityCreated

	@Override
	public void onClick(View arg0) 
	{
		if (getActivity() != null)
		{
			if (shapesGrid != null)
			{
				// selectedTag changes before the grid is swapped. onItemClick later parses it, so
				// grid clicks report the category tapped last.
				selectedTag = arg0.getTag().toString();
				// clear highlighting color from all
				for (int i = 0; i < categoryLayout.getChildCount(); i++)
				{
					if (categoryIcons != null)
					{
						categoryIcons.get(i).setColorFilter(inactiveColor);
					}
				}
				((ImageView) categoryLayout.findViewWithTag(selectedTag)).setColorFilter(accentColor);
				// show the shapes of the selected category
				if (arg0.getTag().toString().equals(categoryTags[0]))
					shapesGrid.setAdapter(new ShapesAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[0]), 31, screenHeight));
				else if (arg0.getTag().toString().equals(categoryTags[1]))
					shapesGrid.setAdapter(new ShapesAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[1]), 24, screenHeight));
				else if (arg0.getTag().toString().equals(categoryTags[2]))
					shapesGrid.setAdapter(new ShapesAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[2]), 34, screenHeight));
				else if (arg0.getTag().toString().equals(categoryTags[3]))
					shapesGrid.setAdapter(new ShapesAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[3]), 14, screenHeight));
				else if (arg0.getTag().toString().equals(categoryTags[4]))
					shapesGrid.setAdapter(new ShapesAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[4]), 37, screenHeight));
				else if (arg0.getTag().toString().equals(categoryTags[5]))
					shapesGrid.setAdapter(new ShapesAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[5]), 10, screenHeight));
				else if (arg0.getTag().toString().equals(categoryTags[6]))
					shapesGrid.setAdapter(new ShapesAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[6]), 7, screenHeight));
				else if (arg0.getTag().toString().equals(categoryTags[7]))
					shapesGrid.setAdapter(new ShapesAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[7]), 11, screenHeight));
				else if (arg0.getTag().toString().equals(categoryTags[8]))
					shapesGrid.setAdapter(new ShapesAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[8]), 20, screenHeight));
				else if (arg0.getTag().toString().equals(categoryTags[9]))
					shapesGrid.setAdapter(new ShapesAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[9]), 20, screenHeight));

			}// if not null
		}// if not null
	}// onClick
	
	/*
	 * Callback listener to report the shape selected in the grid
	 */
	GridItemClickListener gridListener;
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try {
			// Casting here makes a host without GridItemClickListener fail as soon as the fragment
			// attaches.
			gridListener = (GridItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onGridItemClickedListener");
		}
	}// onAttach
	public static interface GridItemClickListener {

		// Used to pass back the category and the position of the selected shape
		public void onGridItemClicked(int category , int shape);
	}// GridItemClickListener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (getActivity() != null)
		{
			// uses the click listener to send back callbacks to the activity
					// position starts from 0
					gridListener.onGridItemClicked(Integer.parseInt(selectedTag) , (position+1));
		}// if not null
	}// onItemClick
	/**
	 * Satisfies Animation.AnimationListener with no-op callbacks.
	 */
	class EmptyAnimationListener implements Animation.AnimationListener
	{

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
	}// EmptyAnimationListener
	/**
	 * A click handler that does nothing, set on the category strip so that it swallows taps.
	 */
	class EmptyClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v) {
			
		}
		
	}// EmptyClickListener
}
