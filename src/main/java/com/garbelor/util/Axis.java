/*
 * Converts positions and sizes from a 1920x1080 design grid to the real screen by linear scaling.
 * init caches the screen size and must run before scaleX, scaleY or scale, which otherwise return
 * 0. Heights of 672 and 1008 are rounded up to 720 and 1080 first.
 */
package com.garbelor.util;

import android.util.DisplayMetrics;

import com.garbelor.Base;

public class Axis {
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	public static void init(){
		screenWidth = DensityUtil.getScreenWidth();
		screenHeight = DensityUtil.getScreenHeight();
		DensityUtil.getScaledDensity();
		if(screenHeight == 672){
			screenHeight = 720;
		}else if(screenHeight == 1008){
			screenHeight = 1080;
		}
	}
	
	public static int scaleX(int arg){
		// Integer math truncates; e.g. on a 1280-wide screen scaleX(300)=300*1280/1920=200.
		return  arg*screenWidth/1920;
	}
	
	public static int scaleY(int arg){
		return arg*screenHeight/1080;
	}
	
	public static int scaleX(int arg,float rate1){
		// Screen and design widths shrink by the same factor (1-rate1), which cancels out, so the
		// result matches scaleX(arg) apart from float rounding.
		return (int) (arg*(screenWidth - screenWidth *rate1)/(1920 - 1920*rate1));
	}
	
	public static int scaleY(int arg,float rate2){
		return (int) (arg*(screenHeight - screenHeight*rate2)/(1080- 1080*rate2));
	}

	public static int scale(int w) {
		// Uses the shorter screen side against 1920; e.g. on 1280x720,
		// scale(300)=300*720/1920=112.
		return w*Math.min(screenWidth, screenHeight)/1920;
	}
	
	public static int scaleText(int w) {
		DisplayMetrics dm = new DisplayMetrics();
		Base.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Reads live display metrics instead of the values cached by init, and divides by the
		// shorter design side, 1080.
		return w*Math.min(dm.widthPixels, dm.heightPixels)/Math.min(1920,1080);
	}
	
}
