/*
 * Custom-drawn button view that stretches one of two cached bitmaps over its whole area, picking
 * the front image while focused and the back image otherwise, with optional text drawn on top. add
 * records the four values it passes to Factory.createRelativeLayoutParams, and focusChanged reuses
 * them to swap the view's layout params in its parent: adjusted while focused, restored when not.
 * add should run before focus changes, or the stored values are still zero.
 */
package com.ixrivo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.garbelor.cache.ImageCache;
import com.garbelor.util.Axis;
import com.yingyonngguanli.factory.Factory;

public class FButton extends View implements Focus{
	private int x,y,w,h;
	private String back,front;
	private Rect dst=new Rect();
	protected PaintFlagsDrawFilter pfd=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	private boolean focused;
	protected Paint paint=new Paint();
	private int textColor=Color.WHITE;
	protected String text;
	/**
	 * cx and cy are fractions of the view size: cx sets the text's horizontal center, cy its
	 * baseline height.
	 */
	protected float cx=0.5f,cy=0.45f;
	
	public FButton(Context context) {
		super(context);
	}
	
	public void setEnable(boolean enable){
	}
	
	@Override
	public void focusChanged(boolean focused) {
		this.focused = focused;
		ViewParent parent = this.getParent();
		if (parent == null)
			return;
		// The cast requires the parent to be a RelativeLayout.
		RelativeLayout layout = (RelativeLayout) parent;
		if (focused) {
			// The focused params are the stored values shifted by -10, -5, +26 and +10; for
			// example 100, 50, 200, 80 become 90, 45, 226, 90.
			layout.updateViewLayout(this,
					Factory.createRelativeLayoutParams(x - 10, y - 5, w + 26, h + 10));
			
		} else {
			layout.updateViewLayout(this,
					Factory.createRelativeLayoutParams(x, y, w, h));
		}
	}
	
	public void setBack(String back){
		this.back=back;
	}
	
	public void setFront(String front){
		this.front=front;
	}


	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		canvas.setDrawFilter(pfd);
		dst.left=0;
		dst.top=0;
		dst.right=super.getWidth();
		dst.bottom=super.getHeight();
		if(focused){
			Bitmap bitmap=ImageCache.load(front);
			// A null bitmap from the cache means only the text, if any, is drawn.
			if(bitmap!=null) canvas.drawBitmap(bitmap, null, dst, null);
		}else{
			Bitmap bitmap=ImageCache.load(back);
			if(bitmap!=null) canvas.drawBitmap(bitmap, null, dst, null);
		}
		
		if(text!=null){
			paint.setTextSize(Axis.scaleText(46));
			paint.setColor(textColor);
			int textWidth = (int)paint.measureText(text);
			// textWidth/2 is integer division; with width 300, cx 0.5 and textWidth 101, dx is 150
			// - 50 = 100.
			float dx=super.getWidth()*cx-textWidth/2;
			float dy=super.getHeight()*cy;
			canvas.drawText(text,dx,dy,paint);
		}
	}
	
	public void add(RelativeLayout layout,int x,int y,int w,int h){
		this.x=x;
		this.y=y;
		this.w=w;
		this.h=h;
		layout.addView(this,Factory.createRelativeLayoutParams(x, y, w, h));
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public void setCx(float cx){
		this.cx=cx;
	}
	
	public void setCy(float cy){
		this.cy=cy;
	}
	

}
