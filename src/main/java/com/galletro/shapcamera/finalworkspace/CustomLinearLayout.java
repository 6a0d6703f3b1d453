/*
 * A vertical LinearLayout that carries an icon ImageView, a name TextView and plain data for a
 * slider entry: a bitmap, text, seekbar type, count, name, default value, level, category and a
 * tag. Every constructor calls init, which sets defaults and creates the two child views but does
 * not add them to the layout. The icon and name setters apply the stored bitmap and text at the
 * moment they are called, so setBitmap and setText must come first. release recycles the bitmap
 * and drops the references.
 */
package com.galletro.shapcamera.finalworkspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomLinearLayout extends LinearLayout {

	/*==============================================================================
	 *Program Variables Declaration
	 *============================================================================*/
	
	Bitmap bitmap;
	Context context;
	int seekbarType, myLevel, viewId;
	int noOfSeekbars, defaultValue;
	String category;
	String seekbarName, text;
	String customTag;
	ImageView iconImage;
	TextView iconName;
	int numberUpperViewIcons;//Number of Icons in the upper view of the Seekbar Fragment
	
	/*==============================================================================
	 *Constructors
	 *============================================================================*/
	
	public CustomLinearLayout(Context context) {
		super(context);
		this.context =	context;
		init();
	}
	
	public CustomLinearLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context =	context;
		init();
	}
		
	public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context =	context;
		init();
	}
	
	/*==============================================================================
	 *Initialise default values
	 *============================================================================*/
	
	public void init(){
	   customTag = null;
	   viewId = 0;
	   iconImage = new ImageView(context);
	   iconName = new TextView(context);
	   bitmap = null;
	   text = null;
	   seekbarType = 0;
	   // myLevel starts at -1 rather than 0; category, noOfSeekbars, defaultValue and the upper
	   // icon count keep Java defaults.
	   myLevel = -1;
	   this.setOrientation(LinearLayout.VERTICAL);
	}
	

	/*==============================================================================
	 *Setters and Getters Definitions
	 *============================================================================*/
	
	public int getSeekbar_type(){	return seekbarType;	}
	public void setSeekbar_type(int seekbar_type){	this.seekbarType = seekbar_type;	}
	public Bitmap getBitmap(){	return bitmap;	}
	public void setBitmap(Bitmap bitmap){	this.bitmap = bitmap;	}
	public String getText(){	return text;	}
	public void setText(String text){	this.text = text;	}
	/**
	 * These override View's getId and setId, storing the id in viewId instead of the View's own
	 * id; init sets it to 0.
	 */
	public int getId(){ 	return viewId;	}
	public void setId(int viewFragId){ 	this.viewId = viewFragId;	}
	public String getTAG(){return customTag;}
	public void setTAG(String customTag){this.customTag = customTag;}
    public ImageView getIconImage(){return iconImage;}
	public void setIconImage(ImageView iconImageInput){ this.iconImage = iconImageInput;
	             // With no bitmap set, the icon gets a light grey background instead of an image,
	             // and a later setBitmap does not update it.
	             if(getBitmap() !=null)  iconImage.setImageBitmap(getBitmap());
				 else iconImage.setBackgroundColor(Color.argb(255,245,245,245));
	}
	public TextView getIconName(){return iconName;}
	public void setIconName(TextView iconNameInput){ this.iconName = iconNameInput;
	              iconName.setText(getText());
		          // text must be set first: a null text throws at isEmpty, and an empty one makes
		          // the label unclickable.
		          if(getText().isEmpty()) iconName.setClickable(false);
	}
	public int getNo_of_Seekbars(){return noOfSeekbars;}
	public void setNo_of_Seekbars(int noOfSeekbars){this.noOfSeekbars = noOfSeekbars;}
	public String getSeekbar_name(){return seekbarName;}
	public void setSeekbar_name(String seekbarName){this.seekbarName = seekbarName;}
	public int getDefault_value(){return defaultValue;}
	public void setDefault_value(int defaultValue){this.defaultValue = defaultValue;}
	public int getNumber_upperViewIconsinSeekbarFragment(){return numberUpperViewIcons; }
	public void setNumber_upperViewIconsinSeekbarFragment(int numberUpperViewIcons){this.numberUpperViewIcons = numberUpperViewIcons;}
	public int getMy_level(){return myLevel; }
	public void setMy_level(int myLevel){this.myLevel = myLevel;}
	public String getCategory(){return category;}
	public void setCategory(String category){this.category = category;}
	
	/*==============================================================================
	 *RELEASE RESOURCES METHOD
	 *============================================================================*/
	
	public void release(){
		// The recycled bitmap must no longer be drawn by any view showing it. Afterwards
		// getIconImage and getIconName return null, and setIconName fails until setText is called
		// again.
		if(bitmap !=null){bitmap.recycle(); bitmap = null;}
		iconImage = null;
		iconName = null;
		context = null;
		text = null;
		seekbarName = null;
	}
}
