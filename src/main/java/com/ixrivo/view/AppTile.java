/*
 * Draws one application tile from the map given to setData: a shadow image, the icon bitmap stored
 * under "loadIcon", and the white "loadLabel" text below it. While the tile is clicked, the
 * drawing area shrinks by scaled insets and the icon moves down. A label too wide for the tile is
 * drawn twice, and while the tile stays clicked both copies move left by dx pixels every 200 ms.
 * startUpdate's Timer drives this by asking for redraws, and it cancels itself once the tile is no
 * longer clicked.
 */
package com.ixrivo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garbelor.cache.ImageCache;
import com.garbelor.util.Axis;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AppTile extends Tile {
	/**
	 * Read on every draw; while it is null only the base tile from super.onDraw is drawn.
	 */
	private Map data;
	private Timer timer;
	/**
	 * Reused for both the shadow and the icon bounds so onDraw allocates no rectangle.
	 */
	private Rect iRect = new Rect();
	
	/**
	 * Horizontal text positions of the two label copies; dx is the leftward step per scroll tick.
	 */
	private int x1 = 10;
	private int x2 = 10;
	private int dx = 8;
	
	private float sizeScale = 0.55f;
	private float fontScale = 0.15f;
	/**
	 * Time of the last scroll step; it stays 0 until a label first overflows.
	 */
	private long delay;
	
	public AppTile(Context context) {
		super(context);
	}
	
	public void setData(Map data) {
		this.data = data;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			int ox =  Axis.scaleX(51);
			int oy =  Axis.scaleY(38);
			int ow =  Axis.scaleX(101);
			int oh =  Axis.scaleY(93);
			
			// When clicked, the usable area is the view size minus the scaled insets ow and oh.
			int w = isClicked() ? getWidth()-ow : getWidth();
			int h = isClicked() ? getHeight()-oh : getHeight();
			// The icon side h is sizeScale of the usable height, e.g. 200 unclicked gives h 110
			// and oy1 (200-110)/8 = 11.
			h = (int)(h * sizeScale);
			int oy1 = (((isClicked() ? getHeight()-oh : getHeight())-h)/8);
			
			paint.setTextSize(((isClicked() ? getHeight()-oh : getHeight())) * fontScale);
			canvas.clipRect( 0, 0, getWidth(), getHeight());
			
			if( data != null ) {
				Drawable drawable = (Drawable) data.get("loadIcon");
				BitmapDrawable bitmapDrawable=(BitmapDrawable)drawable;
				Bitmap img = bitmapDrawable.getBitmap();
				Bitmap img1 = ImageCache.load("shadow.png");
				if( img != null && img1 != null ) {
					// The shadow extends 8% of the usable height past the icon on every side; for
					// height 200 that is 16 px each way, a 142 px square.
					iRect.left = (getWidth()-h)/2-(int)((isClicked() ? getHeight()-oh : getHeight())*0.08f);
					iRect.top = ((((isClicked() ? getHeight()-oh : getHeight())-h)/2)+(isClicked() ? oy : 0))-oy1-5-(int)((isClicked() ? getHeight()-oh : getHeight())*0.08f);
					iRect.right = iRect.left + h +(int)((isClicked() ? getHeight()-oh : getHeight())*0.16f);
					iRect.bottom = iRect.top + h +(int)((isClicked() ? getHeight()-oh : getHeight())*0.16f);
					canvas.drawBitmap( img1, null, iRect, paint);
				}
				
				if( img != null ) {
					iRect.left = (getWidth()-h)/2;
					// The icon is centred vertically in the usable height, moved down by oy when
					// clicked, and raised by oy1 plus 5 px.
					iRect.top = (((isClicked() ? getHeight()-oh : getHeight())-h)/2)+(isClicked() ? oy : 0)-oy1-5;
					iRect.right = iRect.left + h;
					iRect.bottom = iRect.top + h;
					canvas.drawBitmap( img, null, iRect, paint);
				}
				
				paint.setColor(android.graphics.Color.WHITE);
				String str = (String)data.get("loadLabel");
				int rw, ww = (int)paint.measureText(str);
				rw=w;
				// Text baseline sits above the bottom by the descent, 5 px, oy1 and, when clicked,
				// a further scaled 55.
				int wh = (int)(getHeight()-Math.abs(paint.descent())-5-(isClicked() ? Axis.scaleY(55) : 0))-oy1;
				if( ww > rw-20 ) {
					// On the first overflowing draw the second copy starts at ww+40, 30 px past
					// the end of the first copy at 10.
					if( delay == 0 ) {
						delay = System.currentTimeMillis();
						x2 = ww + 40;
					}else {
						if((System.currentTimeMillis()-delay) > 200 && isClicked() ) {
							delay = System.currentTimeMillis();
							x1 -= dx;
							x2 -= dx;
							// A copy that has moved fully past the left edge is placed again at
							// ww+40, behind the other copy.
							if( x1 < -ww )
								x1 = ww+40;
							if( x2 < -ww )
								x2 = ww+40;
						}else if( !isClicked() ) {
							x1 = 10;
							x2 = ww+40;
						}
					}
					
					// Limits both copies to a band rw-20 wide that starts 10 px in, or ox+10 when
					// clicked.
					int wx = (isClicked() ? ox+10 : 10);
					int ww1 = wx + rw - 20;
					canvas.clipRect(wx, 0, ww1, getHeight());
					canvas.drawText(str, x1, wh, paint);
					canvas.drawText(str, x2, wh, paint);
					startUpdate();
				}else {
					canvas.drawText( str, (getWidth()-ww)/2, wh, paint);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a ClassCastException when the icon is not a BitmapDrawable,
			// ends drawing for this frame.
			e.printStackTrace();
		}
	}
	
	private void startUpdate() {
		// At most one timer runs at a time. It fires at once and then every 200 ms, using
		// postInvalidate because it runs off the UI thread.
		if( timer == null ) {
			timer = new Timer();
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					if( isClicked() ) {
						postInvalidate();
					}else {
						// Clearing the field lets the next overflowing draw start a fresh timer.
						timer.cancel();
						timer = null;
					}
				}
				
			};
			timer.schedule(tt, 0, 200);
		}
	}
	
	public Map getData() {
		return data;
	}
	public void setSizeScale(float scale) {
		this.sizeScale = scale;
	}

	public void setFontScale(float scale) {
		this.fontScale = scale;
	}
	/**
	 * Requires setData to have been called; with no map this throws a NullPointerException.
	 */
	public String getPackName(){
		return (String) data.get("PackageName");
	}
}
