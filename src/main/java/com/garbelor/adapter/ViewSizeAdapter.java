/*
 * Scales layouts given in design pixels to the real screen. The constructor computes the ratios of
 * real to design width and height once. setViewLayout then turns each LayoutInformation into
 * RelativeLayout params using those ratios.
 */
package com.garbelor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Places views given in a design resolution on the real screen.
 */
public class ViewSizeAdapter {
	private final float scaleX, scaleY, scaledDensity;

	public ViewSizeAdapter(Context context, int designWidth, int designHeight) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		scaleX = dm.widthPixels / (float) designWidth;
		scaleY = dm.heightPixels / (float) designHeight;
		scaledDensity = dm.scaledDensity;
	}

	public void setViewLayout(List<LayoutInformation> infos) {
		for (LayoutInformation info : infos) {
			// Widths scale by scaleX and heights by scaleY, so proportions stretch with the
			// screen, and -1 keeps wrap-content. For example, a 1920 design width on a 960-pixel
			// screen gives a scaleX of 0.5, so 300 becomes 150.
			int width = info.width == -1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (info.width * scaleX);
			int height = info.height == -1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (info.height * scaleY);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
			lp.leftMargin = (int) (info.left * scaleX);
			lp.topMargin = (int) (info.top * scaleY);
			info.view.setLayoutParams(lp);
		}
	}

	/** The sp size for a text size in design pixels. */
	public float setTextSize(int size) {
		// Taking the smaller ratio keeps the text inside both directions, and dividing by
		// scaledDensity turns the pixel size into the sp value the caller sets.
		return size * Math.min(scaleX, scaleY) / scaledDensity;
	}
}
