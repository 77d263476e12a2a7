package com.garbelor.adapter;

import android.view.View;

/**
 * Where a view goes, in design pixels: width, height (-1 wraps the content), left and top, and the
 * kind of parent it sits in.
 */
public class LayoutInformation {
	/** The view sits in a RelativeLayout. */
	public static final int R = 1;

	final View view;
	/**
	 * parentType is stored, but ViewSizeAdapter always builds RelativeLayout params whatever its
	 * value.
	 */
	final int width, height, left, top, parentType;

	public LayoutInformation(View view, int width, int height, int left, int top, int parentType) {
		this.view = view;
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
		this.parentType = parentType;
	}
}
