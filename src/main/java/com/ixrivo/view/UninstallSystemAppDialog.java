/*
 * Builds, through the static createDialog, a centred dialog on a background image with two warning
 * lines and confirm and cancel buttons. Each widget is placed by Factory's RelativeLayout params.
 * Each call makes new widgets and overwrites the static fields, so they always refer to the most
 * recently built dialog.
 */
package com.ixrivo.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelor.Base;
import com.garbelor.R;
import com.garbelor.util.Axis;
import com.yingyonngguanli.factory.Factory;

/**
 * 提示 用户是否卸载某个系统应用 
 *
 */
public class UninstallSystemAppDialog extends Dialog {
	/**
	 * Set only by createDialog; onWindowFocusChanged returns early while it is still null.
	 */
	private static UninstallSystemAppDialog customProgressDialog = null;
	static RelativeLayout view;
	static ImageView img;
	static TextView tv1,tv2;
	static Button button_confirm;
	static Button button_cancel;
	public UninstallSystemAppDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(customProgressDialog == null){
			return;
		}else{
		}
	}	
	
	public static UninstallSystemAppDialog createDialog(Context context,  DisplayMetrics display) {
		customProgressDialog = new UninstallSystemAppDialog(context, R.style.InstallDialog);
		view = new RelativeLayout(context);
				
		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.messageboard);
		Factory.addToRelativeLayout(view, img, Factory.createRelativeLayoutParams(0, 0, 778, 380));

		
		button_confirm = new Button(context);						
		button_confirm.setBackgroundResource(R.drawable.widget_btn);
		button_confirm.setTag("n-1");
		// Only the confirm button is marked focusable and asked for focus, so it is the one meant
		// to be selected first.
		button_confirm.requestFocus();
		button_confirm.setTextColor(0xffd3e3f4);
		// setTextSize takes sp, so the scaled pixel size is divided by scaledDensity; for example,
		// 57 px at a scaledDensity of 1.5 becomes 38 sp.
		button_confirm.setTextSize(Axis.scaleText(38)/display.scaledDensity);
		button_confirm.setFocusable(true);
		button_confirm.setGravity(Gravity.CENTER);
		button_confirm.setText(context.getResources().getString(R.string.text_confirm));
		Factory.addToRelativeLayout(view, button_confirm, Factory.createRelativeLayoutParams(110, 200, 250, 140));
		
		button_cancel = new Button(context);						
		button_cancel.setBackgroundResource(R.drawable.widget_btn);
		button_cancel.setTag("n-2");
		button_cancel.setGravity(Gravity.CENTER);
		button_cancel.setTextColor(0xffd3e3f4);
		button_cancel.setTextSize(Axis.scaleText(38)/display.scaledDensity);
		button_cancel.setText(context.getResources().getString(R.string.text_cancel));
		Factory.addToRelativeLayout(view,button_cancel, Factory.createRelativeLayoutParams(420, 200, 250, 140));

		
		tv1=new TextView(context);
		tv1.setTextColor(0xffd3e3f4);
		tv1.setTextSize(Axis.scaleText(34)/display.scaledDensity);
		tv1.setText(Base.getInstance().getResources().getString(R.string.systemapp_uninstall_warning));
		Factory.addToRelativeLayout(view,tv1, Factory.createRelativeLayoutParams(50, 50, 680, -1));
		
		tv2=new TextView(context);
		tv2.setTextColor(0xffd3e3f4);
		tv2.setTextSize(Axis.scaleText(34)/display.scaledDensity);
		tv2.setText(Base.getInstance().getResources().getString(R.string.systemapp_uninstall_warning_1));
		Factory.addToRelativeLayout(view,tv2, Factory.createRelativeLayoutParams(50,120, 680, -1));
		
		customProgressDialog.setContentView(view);
		
		// Centre gravity is set on the window's attributes after the content view, so the dialog
		// is centred rather than placed by the theme's default.
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;	        
		return customProgressDialog;
	}

}
