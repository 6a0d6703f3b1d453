/*
 * Shows a scrolling strip of shape-category icons above a three-column GridView filled by
 * ShapesAdapter, and reports grid taps to the host. onActivityCreated sizes the views from
 * MainActivity's screen metrics, builds one icon per tag below categoryCount, loads the first
 * category and slides the shape panel up. Tapping an icon stores its tag in selectedTag, moves the
 * active tint to that icon and installs a new ShapesAdapter for the category. Tapping a grid cell
 * then sends selectedTag as an int, plus the 1-based cell position, to the activity through
 * OnGridItemClickListener, which onAttach requires the activity to implement.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.finalworkspace.MainActivity;

import java.util.LinkedList;

public class ShapeCategoryFragment2 extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * inactiveColor grays unselected category icons; activeColor marks the selected one.
	 */
	int screenWidth,screenHeight,inactiveColor=Color.argb(255, 110, 110, 110),activeColor=Color.argb(255, 0, 182, 153);
	LinearLayout.LayoutParams iconParams,gridParams,scrollerParams;
	TextView categoryLabel;
	LinearLayout categoryContainer,shapeContainer;
	GridView shapesGrid;
	View rootView;
	HorizontalScrollView categoryScroller;
	ImageView gridIcon;
	LinkedList<ImageView> categoryIcons;
	int backgroundColor=Color.argb(255, 36, 41, 45),labelColor=Color.argb(255, 65, 61, 61),itemMargin,
	categoryCount=9;
    /**
     * Tags are parsed as ints for ShapesAdapter and the host. Index i here is the icon built in
     * case i below. Icons are built only for indices below categoryCount.
     */
    String[] categoryTags={"600","0","400","300","200","500","700","100","800","900","1000"};
	OnGridItemClickListener gridListener;
	double screenRatio;
    /**
     * Set by onClick and reported by onItemClick; it starts at "600", the category loaded first.
     */
    String selectedTag=categoryTags[0];
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Only inflates here; every lookup into rootView waits for onActivityCreated.
		 rootView=inflater.inflate(R.layout.shape_category, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getActivity()!=null)
		{try{
			// Requires a MainActivity host; any failure during setup, a failed cast included, is
			// caught below and leaves the screen partly built.
			screenWidth=((MainActivity)getActivity()).screenWidth;
			screenHeight=((MainActivity)getActivity()).screenHeight;
			screenRatio=((MainActivity)getActivity()).topBarHeight;
			// itemMargin is 4.861% of the width, 52 pixels at width 1080 (52.4988 truncated).
			itemMargin=(int)(screenWidth*0.04861);Animation slideUp=null;
			categoryContainer=(LinearLayout)rootView.findViewById(R.id.shapeCategory);
			shapesGrid=(GridView)rootView.findViewById(R.id.shapesGrid);
			categoryScroller=(HorizontalScrollView)rootView.findViewById(R.id.categoryScroller);
			shapeContainer=(LinearLayout)rootView.findViewById(R.id.shapeParent);
			// The strip is one eighth of the width tall (135 at width 1080), and the grid takes
			// the rest of screenHeight, for example 1920-135 = 1785.
			scrollerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  screenWidth/8);
			categoryScroller.setLayoutParams(scrollerParams);
				gridParams=new LinearLayout.LayoutParams(screenWidth,screenHeight-screenWidth/8);
						
				// At width 1080 the right margin and vertical spacing are 12 pixels and the
				// horizontal spacing is 6, truncated from 1.2% and 0.6% of the width.
				gridParams.rightMargin=(int)(screenWidth*0.012f);
				shapesGrid.setNumColumns(3);	
				shapesGrid.setVerticalSpacing((int)(screenWidth*0.012));
				shapesGrid.setHorizontalSpacing((int)(screenWidth*0.006));
			
				shapesGrid.setGravity(Gravity.CENTER);
				shapesGrid.setLayoutParams(gridParams);
				// This container listener has an empty onClick; category taps are handled by each
				// icon's own listener, set in the loop.
				categoryContainer.setOnClickListener(new CategoryClickListener());
					
			categoryIcons=new LinkedList<ImageView>();
				// Icons are width/8 square with itemMargin on each side: 135+104 = 239 pixels per
				// icon at width 1080, so nine icons span 2151 pixels and the strip scrolls.
				iconParams=new LinearLayout.LayoutParams(screenWidth/8,screenWidth/8);
				iconParams.setMargins(itemMargin, 0, itemMargin, 0);
				selectedTag=categoryTags[0];
				// Same arguments as the categoryTags[0] branch of onClick, so the first load
				// matches a tap on the first icon; change both together.
				shapesGrid.setAdapter(new ShapesAdapter(getActivity(), screenWidth,Integer.parseInt(categoryTags[0]),31,screenHeight));		
			shapesGrid.setOnItemClickListener(this);


						for(int i=0;i<categoryCount;i++)
						{
							ImageView iconWrapper=new ImageView(getActivity());
							gridIcon=new ImageView(getActivity());
                            // Every icon starts gray; case 0 below switches the first one to
                            // activeColor to match the preloaded category.
                            gridIcon.setColorFilter(inactiveColor);
							categoryLabel=new TextView(getActivity());
							categoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.6f);
							categoryLabel.setGravity(Gravity.CENTER);
								categoryLabel.setTextColor(labelColor);
								gridIcon.setLayoutParams(iconParams);
                            categoryIcons.add(gridIcon);
							// The tag lets onClick read the category from the tapped view and find
							// the icon again with findViewWithTag.
							categoryIcons.get(i).setTag(categoryTags[i]);
							switch(i)
							{
								case 0:
									categoryIcons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.basic));
									gridIcon.setColorFilter(activeColor);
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
							}
							if(categoryContainer!=null)
							{
							categoryIcons.get(i).setOnClickListener(this);
							categoryContainer.addView(categoryIcons.get(i));
							}
						}
					
			
				// The panel slides up over 170 ms.
				slideUp=AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
				slideUp.setDuration(170);
				slideUp.setAnimationListener(new SlideUpAnimationListener());
				if(shapeContainer!=null)
				shapeContainer.startAnimation(slideUp);
		}
		catch(Exception e)
        {
            e.printStackTrace();
        }
		}
		
	}
        /**
         * All three callbacks are empty, so the animation triggers no follow-up work.
         */
        class SlideUpAnimationListener implements Animation.AnimationListener
		{

			@Override
			public void onAnimationStart(Animation animation) {
			
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			
			}
		
		}
	@Override
	public void onClick(View view) {
		// Ignores taps while detached or before the grid exists.
		if(getActivity()!=null&&shapesGrid!=null) {


			// Updated before the adapter swap, so the next grid tap reports this category.
			selectedTag=view.getTag().toString();
            // Assumes the container holds exactly the icons in categoryIcons, in the same order,
            // since j indexes both.
            for (int j = 0; j < categoryContainer.getChildCount(); j++) {
                if(categoryIcons!=null)
                categoryIcons.get(j).setColorFilter(inactiveColor);
            }



            ((ImageView) categoryContainer.findViewWithTag(selectedTag)).setColorFilter(activeColor);

            // Each branch passes the tag as an int and a per-category number to ShapesAdapter;
            // tapping the icon tagged "300" installs ShapesAdapter(..., 300, 14, screenHeight). A
            // tag matching no branch keeps the current adapter, although the tint has already
            // moved.
            if (view.getTag().toString().equals(categoryTags[0])) {
                shapesGrid.setAdapter(new ShapesAdapter(getActivity(), screenWidth, Integer.parseInt(categoryTags[0]), 31,screenHeight));

            } else if (view.getTag().toString().equals(categoryTags[1])) {
                shapesGrid.setAdapter(new ShapesAdapter(getActivity(), screenWidth, Integer.parseInt(categoryTags[1]), 24,screenHeight));

            } else if (view.getTag().toString().equals(categoryTags[2])) {
                shapesGrid.setAdapter(new ShapesAdapter(getActivity(), screenWidth, Integer.parseInt(categoryTags[2]), 34,screenHeight));

            } else if (view.getTag().toString().equals(categoryTags[3])) {
                shapesGrid.setAdapter(new ShapesAdapter(getActivity(), screenWidth, Integer.parseInt(categoryTags[3]), 14,screenHeight));

            }
            else if (view.getTag().toString().equals(categoryTags[4])) {
                shapesGrid.setAdapter(new ShapesAdapter(getActivity(), screenWidth, Integer.parseInt(categoryTags[4]), 37,screenHeight));

            }
            else if (view.getTag().toString().equals(categoryTags[5])) {
                shapesGrid.setAdapter(new ShapesAdapter(getActivity(), screenWidth, Integer.parseInt(categoryTags[5]), 10,screenHeight));

            }
            else if (view.getTag().toString().equals(categoryTags[6])) {
                shapesGrid.setAdapter(new ShapesAdapter(getActivity(), screenWidth, Integer.parseInt(categoryTags[6]), 7,screenHeight));

            }
            else if (view.getTag().toString().equals(categoryTags[7])) {
                shapesGrid.setAdapter(new ShapesAdapter(getActivity(), screenWidth, Integer.parseInt(categoryTags[7]), 11,screenHeight));

            }
            else if (view.getTag().toString().equals(categoryTags[8])) {
                shapesGrid.setAdapter(new ShapesAdapter(getActivity(), screenWidth, Integer.parseInt(categoryTags[8]), 20,screenHeight));

            }
            else if (view.getTag().toString().equals(categoryTags[9])) {

                shapesGrid.setAdapter(new ShapesAdapter(getActivity(),screenWidth,Integer.parseInt(categoryTags[9]),20,screenHeight));

            }
		}
		}
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		try
		{
			// Checked at attach time, so onItemClick can call gridListener without a null or type
			// check.
			gridListener=(OnGridItemClickListener)activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString()+" must implement onGridItemClickedListener");
		}
	}
	
	public interface OnGridItemClickListener
	{
		public void onGridItemClicked(int category,int resource);
	}
	/**
	 * Handles clicks on the category container itself and does nothing.
	 */
	class CategoryClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			
		}
		
	}
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
            long ID) {

        if(getActivity()!=null)
        {

            // position is 0-based, so tapping the third cell while category "0" is selected sends
            // onGridItemClicked(0, 3).
            gridListener.onGridItemClicked(Integer.parseInt(selectedTag),position+1);

        }
    }
}
