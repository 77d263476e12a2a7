/*
 * Shows a centered dialog with a background image and one message line, chosen by a number from 1
 * to 5. createDialog builds the dialog and its views and stores them, with the number and display
 * metrics, in static fields. onWindowFocusChanged then sets the matching message and moves the
 * text view to that message's position. The back key clears Base's ITList and switches to
 * MainActivity; any other key dismisses the dialog.
 */
package com.ixrivo.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelor.Base;
import com.garbelor.MainActivity;
import com.garbelor.R;
import com.garbelor.util.Axis;
import com.yingyonngguanli.factory.Factory;

public class RootViewDialog extends Dialog{
	/**
	 * These are static, so each createDialog call replaces the views and settings used by
	 * whichever dialog next gains focus.
	 */
	private static RootViewDialog customProgressDialog = null;	
	static RelativeLayout view;
	static ImageView img;
	static TextView tv;
	private static DisplayMetrics dms;
	
	private static int which;
	
	public RootViewDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static RootViewDialog createDialog(Context context, int which, DisplayMetrics dms){
		customProgressDialog = new RootViewDialog(context, R.style.MyDialog);
		view=new RelativeLayout(context);
		img=new ImageView(context);
		img.setBackgroundResource(R.drawable.rootdialog);
		Factory.addToRelativeLayout(view, img, Factory.createRelativeLayoutParams(0, 0, 978, 380));
		tv=new TextView(context);
		Factory.addToRelativeLayout(view, tv, Factory.createRelativeLayoutParams(54,166,670, 47));
		customProgressDialog.setContentView(view);
		RootViewDialog.which=which;
		RootViewDialog.dms=dms;
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;//居中
        return customProgressDialog;
	}
 
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		// Returns early when createDialog has never run, because the static views would still be
		// null.
		if(customProgressDialog == null){
			return;
		}		
		// Any other value leaves the text empty, at the position set in createDialog.
		switch(which){
		case 1:
			// setTextSize(float) takes scaled pixels, so dividing by scaledDensity makes the text
			// render at Axis.scale(70) pixels; the third case divides by density instead.
			tv.setTextSize(Axis.scale(70)/dms.scaledDensity);
			tv.setText(Base.getInstance().getResources().getString(R.string.USB_message));
			// The view must leave its parent before it is added again with new params, because a
			// view that already has a parent cannot be added.
			view.removeView(tv);
			Factory.addToRelativeLayout(view, tv, Factory.createRelativeLayoutParams(133,155,480, 45));
			break;
		case 2:
			tv.setTextSize(Axis.scale(70)/dms.scaledDensity);
			tv.setText(Base.getInstance().getResources().getString(R.string.shell_message));
			view.removeView(tv);
			Factory.addToRelativeLayout(view, tv, Factory.createRelativeLayoutParams(28,155,690, 47));
			break;
		case 3:
			tv.setTextSize(Axis.scale(70)/dms.density);
			tv.setText(Base.getInstance().getResources().getString(R.string.magic_message));
			view.removeView(tv);
			Factory.addToRelativeLayout(view, tv, Factory.createRelativeLayoutParams(40,155,665, 47));
			break;
		case 4:
			tv.setTextSize(Axis.scale(70)/dms.scaledDensity);
			tv.setText(Base.getInstance().getResources().getString(R.string.easy_message));
			view.removeView(tv);
			Factory.addToRelativeLayout(view, tv, Factory.createRelativeLayoutParams(93,155,560, 45));
			break;
		case 5:
			tv.setTextSize(Axis.scale(70)/dms.scaledDensity);
			tv.setText(Base.getInstance().getResources().getString(R.string.termial_message));
			view.removeView(tv);
			Factory.addToRelativeLayout(view, tv, Factory.createRelativeLayoutParams(173,155,400, 45));
			break;
		}
        
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Returns false without dismissing the dialog or passing the key to the default handler.
		  if(keyCode ==   KeyEvent.KEYCODE_BACK ) {
			  Base.getInstance().ITList.clear();
			  Base.getInstance().setActivity(MainActivity.class,false);
			  return false;
		  }
		  this.dismiss();
		  return  super.onKeyDown(keyCode, event);
	}
}
