/*
 * A SeekBar that carries a name and an integer value of its own, kept apart from the progress the
 * SeekBar tracks. Every constructor stores the context and calls init, which resets the name to
 * null and the value to 0.
 */
package com.galletro.shapcamera.finalworkspace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekbar extends SeekBar {

	/*==============================================================================
	 *Program Variables Declaration
	 *============================================================================*/
	
	Context context;
	String seekbarName = null;
	/**
	 * Changes only through setSeekbarValue; nothing shown here updates it when the bar moves.
	 */
	int seekbarValue = 0;

	/*==============================================================================
	 *Constructors
	 *============================================================================*/
	
	public CustomSeekbar(Context context) {
		super(context);
		this.context =	context;
		init();
	}
	
	public CustomSeekbar(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context =	context;
		init();
	}
		
	public CustomSeekbar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context =	context;
		init();
	}
	
	/*==============================================================================
	 *Initialise default values
	 *============================================================================*/
	
	public void init(){
	   seekbarName = null;
	   seekbarValue = 0;
	}
	

	/*==============================================================================
	 *Setters and Getters Definitions
	 *============================================================================*/
	
	public String getSeekbarName(){return seekbarName;}
	/**
	 * Accepts null, which is also the value init leaves.
	 */
	public void setSeekbarName(String seekbarName){this.seekbarName = seekbarName;}
	public int getSeekbarValue(){return seekbarValue;}
	public void setSeekbarValue(int seekbarvalue){this.seekbarValue = seekbarvalue;}
	
	
}
