/*
 * Shows a translucent dark overlay that fills its parent and holds three white-tinted icons: one
 * at the top left, one at the top right and one in the centre. Nothing is built in the
 * constructor; setSize stores the width and height and then builds the icons, with every size and
 * margin scaled from the width alone.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galletro.blurcamera.R;

public class DemoIconsLayout extends RelativeLayout
{
	int width;
	int height;


	ImageView rightIcon;
	ImageView leftIcon;
	ImageView centerIcon;
	
	RelativeLayout innerLayout;
	
	RelativeLayout.LayoutParams rightIconParams;
	RelativeLayout.LayoutParams leftIconParams;
	RelativeLayout.LayoutParams centerIconParams;
	
	/**
	 * Opaque white, applied as a colour filter to all three icons.
	 */
	int iconTint =Color.argb(255,255,255,255);
	
	
	
	public DemoIconsLayout(Context context)
	{
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.argb(175,25,25,25));
	}

	public void setSize(int width, int height)
	{
		this.width=width;
		this.height = height;
		// Each call builds and adds three new icons and keeps any added before.
		buildLayout();
	}

	public void buildLayout()
	{
		double ratio =1.143;
		// The right icon is drawn 1.143 times larger than the left; for width 1080 that gives 246
		// by 61 pixels, against 216 by 54 on the left.
		rightIconParams = new LayoutParams((int)(width*ratio/5.0),(int)(width*0.05f*ratio));
		
		rightIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Both side icons share this margin: 1080 / 8.85 gives 122 pixels.
		rightIconParams.topMargin = (int)(width/8.85);
		
		leftIconParams = new LayoutParams((int)(width/5),(int)(width*0.05f));
		
		leftIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		leftIconParams.topMargin = (int)(width/8.85);
		
		centerIconParams = new LayoutParams((int)(width/2.5),(int)(width*0.266f));
		
		centerIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		rightIcon = new ImageView(getContext());
		rightIcon.setId(89899);
		rightIcon.setColorFilter(iconTint);
		
		rightIcon.setLayoutParams(rightIconParams);
		rightIcon.setImageResource(R.drawable.settings_demo);
		
		
		leftIcon = new ImageView(getContext());
		leftIcon.setId(89898);
		leftIcon.setColorFilter(iconTint);
		
		leftIcon.setLayoutParams(leftIconParams);
		
		centerIcon = new ImageView(getContext());
		centerIcon.setId(89897);
		centerIcon.setColorFilter(iconTint);
		
		centerIcon.setLayoutParams(centerIconParams);
		centerIcon.setImageResource(R.drawable.zoom_demo);
		
		addView(leftIcon);
		addView(rightIcon);
		addView(centerIcon);
		

	}
	
}
