/*
 * Builds a centered loading dialog whose content is a RelativeLayout holding two fixed images and
 * a third, animated image, and starts that animation when the dialog window's focus changes.
 * createDialog is a static factory that rebuilds every static view field and the static dialog
 * reference on each call. As a result, onWindowFocusChanged on any instance animates the image
 * from the most recent createDialog call.
 */
package com.ixrivo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yingyonngguanli.factory.Factory;

public class CustomProgressDialog extends Dialog {

    private static CustomProgressDialog customProgressDialog = null;
    static ImageView loadingImageView;
    static RelativeLayout view;
    static ImageView yingyong_neicun,yingyong_sd;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context,int isAdapter) {
        customProgressDialog = new CustomProgressDialog(context, 2131493031);

        view=new RelativeLayout(context);
        yingyong_neicun=new ImageView(context);
        yingyong_neicun.setBackgroundResource(2131099829);
        Factory.addToRelativeLayout(view,yingyong_neicun,Factory.createRelativeLayoutParams(0,100,274,408));
        loadingImageView = new ImageView(context);
        yingyong_sd=new ImageView(context);
        yingyong_sd.setBackgroundResource(2131099830);
        Factory.addToRelativeLayout(view,yingyong_sd,Factory.createRelativeLayoutParams(574,100,274,408));
        // Only modes 1 and 2 set a content view, and they differ only in the drawable given to the
        // animated image; other values leave the layout unattached.
        if(isAdapter==1){
            loadingImageView.setBackgroundResource(2131099802);
            Factory.addToRelativeLayout(view,loadingImageView,Factory.createRelativeLayoutParams(274,100,274,408));
            customProgressDialog.setContentView(view);
        }else if(isAdapter==2){
            loadingImageView.setBackgroundResource(2131099803);
            Factory.addToRelativeLayout(view,loadingImageView,Factory.createRelativeLayoutParams(274,100,274,408));
            customProgressDialog.setContentView(view);
        }
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // customProgressDialog is static, so this check passes once any dialog has been created,
        // not only this one.
        if (customProgressDialog == null) {
            return;
        }
        // The cast to AnimationDrawable requires the background set in createDialog to be an
        // animation drawable; start runs on every focus change, gained or lost.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
        animationDrawable.start();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false instead of calling super keeps Dialog's default back-key handling from
        // running, so the back key does not cancel the dialog this way.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
