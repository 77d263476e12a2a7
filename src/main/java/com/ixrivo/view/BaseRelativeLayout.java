/*
 * RelativeLayout base whose constructor clears the background color, then replaces it with a fixed
 * drawable resource; its two setters do nothing.
 */
package com.ixrivo.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout{
	public BaseRelativeLayout(Context context) {
		super(context);
		super.setBackgroundColor(Color.TRANSPARENT);
		this.setBackgroundResource(2131099781);
	}
	
	public void setBack(String back){
	}
	
	public void setSkin(boolean palace){
	}

}
