/*
 * A dialog that clears an uninstalled package's leftover data and then plays a progress-then-done
 * animation. onCreate picks the saved folders for the package from the "data_file" preferences and
 * hands them to Xiezai_DataCleanManager, which returns the number of bytes freed. It then starts a
 * spinning ring and a background thread that waits 2 s before sending message 1. The handler swaps
 * in the finished text with the freed size formatted by bytes2kbToM, and 2 s later fades
 * everything out and cancels the dialog.
 */
package com.ixrivo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbelor.R;
import com.garbelor.util.Axis;
import com.garbelor.util.DensityUtil;
import com.garbelor.util.UIFactory;
import com.garbelor.utils.Xiezai_DataCleanManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 卸载的动画
 *
 */
public class Xiezai_Dialog extends AlertDialog {
	private TextView text_line;
	private TextView text_c;
	private ImageView img_guang_light;
	private ImageView img_xiezai;
    String packageName;
    
    /**
     * Bytes freed by cleanDatabases; the handler formats it for display.
     */
    long size_xiezai = 0;
    /**
     * Each map holds one "folder_c" entry, a folder saved for this package in the preferences.
     */
    ArrayList<HashMap<String, Object>> file_s = new ArrayList<HashMap<String, Object>>();
    
	public Xiezai_Dialog(Context context, int theme,String packageName) {
		super(context, theme);
		this.context = context;
		this.packageName=packageName;
	}
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiezai_activity_main);	
		getWindow().setLayout(Axis.scaleX(550), Axis.scaleY(550));

		text_line=(TextView) findViewById(R.id.text_addition_line);
		text_c=(TextView) findViewById(R.id.text_addition_cleandsp);
		img_xiezai=(ImageView) findViewById(R.id.img_xiezai);
		img_guang_light=(ImageView)findViewById(R.id.img_guang_light);
		img_guang_light.setLayoutParams(UIFactory.createRelativeLayoutParams(65, 65, 420, 420));
		img_xiezai.setLayoutParams(UIFactory.createRelativeLayoutParams(65, 65, 420, 420));

		
		text_line.setCompoundDrawables(null, null, null, null);
		text_c.setVisibility(View.GONE);
		text_c.setGravity(Gravity.CENTER);
		text_line.setTextSize(DensityUtil.scaleSize(30));
		text_c.setTextSize(DensityUtil.scaleSize(30));

		
		
 		//清除缓存数据
    	SharedPreferences s_s = context.getSharedPreferences("data_file",
    			Context.MODE_PRIVATE);
    	// Entries are keyed "1" to "size"; a stored size of 0 means the loop is skipped and the
    	// null path below is used.
    	int list_size = s_s.getInt("size", 0);
    	
    	for(int i = 1; i<=list_size; i++){
    		String str = s_s.getString(i+"", "");
    		String[] con = str.split("&");
		// Each entry is read as "name&folder": the first part is matched against the package name
		// by suffix, and the second part is kept.
		if(con[0].endsWith(packageName)){
			HashMap<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("folder_c", con[1]);
			Log.e("reMap_file:", ""+ con[1]);
			file_s.add(reMap);
		}
	}
       // Passes the collected folders, or null when none matched, so the clean manager can tell
       // the two cases apart.
       if(file_s.size()>0){
    	   size_xiezai=Xiezai_DataCleanManager.cleanDatabases(this, "/sdcard/data/data/", packageName, file_s);
       }else{
    	   size_xiezai=Xiezai_DataCleanManager.cleanDatabases(this, "/sdcard/data/data/", packageName,null);
       }
	
       //光圈旋转的动画
		RotateAnimation rp=new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f); 		
		rp.setDuration(600);
		rp.setInterpolator(new LinearInterpolator());
		rp.setRepeatCount(Animation.INFINITE);
		img_guang_light.startAnimation(rp);		
		// The 2-second sleep keeps the spinner visible for a fixed time; the cleaning has already
		// run synchronously above.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				    e.printStackTrace();
				}			
					Message msg = new Message();
					msg.what=1;
					handler.sendMessage(msg);				
	        }
			
		}).start();
		//图标弹出变大的动画
		ScaleAnimation sa1=new ScaleAnimation(0,1f,0,1f,ScaleAnimation.RELATIVE_TO_SELF, 0.7f,ScaleAnimation.RELATIVE_TO_SELF,0.7f);
		sa1.setDuration(500);
		sa1.setInterpolator(new OvershootInterpolator(2));		
		img_xiezai.startAnimation(sa1);
		
		
	}
		
	/**
	 * Created when the dialog is constructed, so it is bound to that thread's looper and
	 * handleMessage can update the views.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				img_guang_light.clearAnimation();
				img_xiezai.clearAnimation();
				
				text_line.setText(context.getResources().getString(R.string.text_addition_finish));
				text_line.setTextSize(Axis.scaleText(36)/context.getResources().getDisplayMetrics().scaledDensity);
				
				String str_p_s_c = context.getResources().getString(R.string.text_addition_cleands);
                // The message is prefix + formatted size + suffix; the two spans below cover
                // exactly the size part.
                SpannableString span=new SpannableString(str_p_s_c+bytes2kbToM(size_xiezai)+context.getResources().getString(R.string.text_addition_space_tat));
                ForegroundColorSpan span_color=new ForegroundColorSpan(Color.parseColor("#fff600"));
                // The range runs from the prefix length to the prefix length plus the size
                // string's length. It matches because bytes2kbToM gives the same string each time
                // for the same value.
                span.setSpan(span_color, str_p_s_c.length(), str_p_s_c.length()+bytes2kbToM(size_xiezai).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(DensityUtil.scaleSize(36), true);
				span.setSpan(span_size, str_p_s_c.length(), str_p_s_c.length()+bytes2kbToM(size_xiezai).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
				text_c.setVisibility(View.VISIBLE);			
				text_c.setText(span,TextView.BufferType.SPANNABLE);
                text_c.setTextSize(Axis.scaleText(28)/context.getResources().getDisplayMetrics().scaledDensity);
                
				
				//清理结束后显示完成图标
				img_guang_light.setBackgroundResource(R.drawable.gou);
				img_xiezai.setVisibility(View.GONE);
				
				AlphaAnimation aa=new AlphaAnimation(0f, 1f);
				aa.setDuration(800);
				text_line.startAnimation(aa);
				text_c.startAnimation(aa);
				
				ScaleAnimation sa=new ScaleAnimation(0,1f,0,1f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
				sa.setDuration(500);
				sa.setInterpolator(new OvershootInterpolator(2));
				img_guang_light.startAnimation(sa);
				
				// The second stage starts 2 s after the done state appears. The texts fade out and
				// keep their faded state, while the icon grows to twice its size and fades.
				new Handler().postDelayed(new Runnable() {					
					@Override
					public void run() {
						AlphaAnimation aa=new AlphaAnimation(1f,0f);
						aa.setDuration(300);
						aa.setFillAfter(true);
						text_line.startAnimation(aa);
						text_c.startAnimation(aa);
						ScaleAnimation sa=new ScaleAnimation(1f,2f,1f,2f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
						sa.setDuration(500);
						sa.setInterpolator(new OvershootInterpolator(2));
						AnimationSet asset=new AnimationSet(true);
						asset.addAnimation(sa);
						asset.addAnimation(aa);
						img_guang_light.startAnimation(asset);						
						sa.setAnimationListener(new Animation.AnimationListener() {							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// Closes the dialog when the scale-up ends, so the dialog stays
								// open until its exit animation finishes.
								Xiezai_Dialog.this.cancel();
							}
						});
							
					}
				}, 2000);// 后执行的动画，此时图标变大变淡
			}

		};
	};
	/**
	 * Each step divides by a power of 1024, rounded up to 2 decimals. The first unit whose value
	 * is greater than 1 is used, with K as the fallback. Example: 5,000,000 bytes gives 0.01 G
	 * (not greater than 1), then 4.77 M, so "4.77M".
	 */
	private String bytes2kbToM(long value){
		BigDecimal filesize = new BigDecimal(value);
		BigDecimal giga = new BigDecimal(1024 * 1024 * 1024);
		float size = filesize.divide(giga, 2, BigDecimal.ROUND_UP)
				.floatValue();
		// Exactly 1 GiB gives 1.0, which is not greater than 1, so it is shown as "1024.0M"; 0
		// bytes falls through to "0.0K".
		if (size > 1) {
			return size + "G";
		} else {
			BigDecimal megabyte  = new BigDecimal(1024 * 1024);
			float size2 = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
					.floatValue(); 

            if (size2 > 1){ 
               return size2 + "M";
            }else { 
            	BigDecimal kilobyte   = new BigDecimal(1024);
            	size2 = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
  					  .floatValue();
                  return size2 + "K";
             }
		}
	}
}
