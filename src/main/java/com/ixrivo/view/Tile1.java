/*
 * A focusable view that zooms out from its original bounds and draws an alpha-faded highlight
 * frame while it has the focus, then shrinks back when the focus goes. focusChanged records the
 * state in temp and starts a zoom thread. Every 50 ms that thread steps zoom and alpha and sends
 * new bounds through modifyBounds, which updates the layout on the UI thread. onDraw then reads
 * clicked and alpha to draw the background image inset and the frame cut from "rect.png". add must
 * run first, because the zoom threads grow and shrink around the x, y, w and h it stores. Bounds
 * only change when the parent is a RelativeLayout.
 */
package com.ixrivo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garbelor.Base;
import com.garbelor.cache.ImageCache;
import com.garbelor.util.Axis;
import com.yingyonngguanli.factory.Factory;

/**
 * A focusable tile which zooms in and draws a highlight border when it gets
 * the focus, and zooms back out when it loses it.
 */
public class Tile1 extends View implements Focus {
	/**
	 * clicked: whether the highlight border is drawn; temp: whether the tile has the focus
	 */
	private boolean clicked;
	/**
	 * Written from focusChanged and read by both zoom threads on every step and by modifyBounds on
	 * the UI thread, so clicked only follows it once a posted update has run.
	 */
	private boolean temp;
	/**
	 * For zooming in/out
	 */
	private Thread zoomInThread, zoomOutThread;
	/**
	 * Original rectangle area of the tile
	 */
	private int x, y, w, h;
	/**
	 * Animation
	 */
	private int zoom;
	/**
	 * Name of the background image in the image cache
	 */
	private String back;
	/**
	 * Draw it via "rect" and "src" area
	 */
	protected Rect rect = new Rect();
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Rect src = new Rect(), dst = new Rect();
	/**
	 * Border
	 */
	private int[] border = new int[] {
		51, 38, 101, 93
	};
	

	/**
	 * Frame opacity from 0 to 255, applied through alphaPaint in onDraw; each animation step moves
	 * it by 51, so five steps cover the whole range.
	 */
	private int alpha = 255;

	private Paint alphaPaint = new Paint();
	
	/**
	 * Subtracted from the scaled bottom inset of 93 in onDraw, so a larger value lets the
	 * background extend further down; set through setMyPadding.
	 */
	private int padding = 0;
	
	protected Paint paint = new Paint();
	/**
	 * Constructor, several parameters have been set
	 */
	public Tile1(final Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setDither(true);
		paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setDither(true);
		// A click routes through Base: it moves the focus to the tile named by this view's tag,
		// which must be a String, then calls the key handler's ok() as if the OK key were pressed.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Base.getInstance().getCurScr().getKeyHandler().getCur();
				Base.getInstance().setFocus((String) getTag());
				Base.getInstance().getCurScr().getKeyHandler().ok();
			}
		});
	}
	public Tile1(final Context context) {
		this(context, null);
	}

	@Override
	public void focusChanged(boolean f) {
		// temp is set before the thread starts, so the loop's first check already sees the new
		// focus state.
		temp = f;
		// Raise it up if f is true, otherwise revert it
		if(f) {
			zoomIn();
		}
		else zoomOut();
	}
	
	/**
	 * Modify the position of the tile
	 */
	private void modifyBounds(final int x, final int y, final int w, final int h) {
		// Runs on the UI thread because the callers are the zoom threads. Example: x=100, y=50,
		// w=200, h=150 with focus and the default border gives layout (49, 12, 301, 243); without
		// focus it uses the bounds unchanged.
		Base.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Raises the tile above its siblings so the enlarged bounds and frame are not
				// covered.
				if(temp) bringToFront();
				View vp = (View) getParent();
				if(vp == null) return;
				if(vp instanceof RelativeLayout) {
					RelativeLayout p = (RelativeLayout) vp;
					if(temp) {
						RelativeLayout.LayoutParams rlp = Factory.createRelativeLayoutParams(x - border[0], y - border[1], w + border[2], h + border[3]);
						p.updateViewLayout(Tile1.this, rlp);
					}
					else {
						RelativeLayout.LayoutParams rlp = Factory.createRelativeLayoutParams(x, y, w, h);
						p.updateViewLayout(Tile1.this, rlp);
					}
					// clicked is copied here, in the same UI-thread step as the layout change, so
					// the frame appears and disappears together with the enlarged bounds.
					clicked = temp;
					invalidate();
				}
			}
		});
	}
	
	/**
	 * Zoom out
	 */
	private void zoomOut() {
		// Only one zoom-out thread runs at a time: the field is cleared at the end of its run, and
		// calls made while it runs start nothing.
		if(zoomOutThread == null) {
			zoomOutThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Locking on the tile makes a zoom-in thread wait until a running zoom-out
					// finishes, and the reverse, so the two never step zoom and alpha at once.
					synchronized(Tile1.this) {
						zoom = 10;
						alpha = 255;
						try {
							while(zoom > 0) {
								// Stops early if the focus came back or the view is hidden, then
								// still restores the original bounds below.
								if(temp || !isShown()) break;
								alpha -= 51;
								zoom -= 2;
								// zoom runs 8, 6, 4, 2, 0, so the tile shrinks by 2 pixels per
								// side every 50 ms.
								modifyBounds(x - zoom, y - zoom, w + zoom * 2, h + zoom * 2);
								Thread.sleep(50);
							}
							alpha = 0;
							modifyBounds(x, y, w, h);
							zoomOutThread = null;
						}
						catch(InterruptedException e) {
							
						}
					}
				}
			});
			zoomOutThread.start();
		}
	}
	
	/**
	 * Zoom in
	 */
	private void zoomIn() {
		if(zoomInThread == null) {
			zoomInThread = new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized(Tile1.this) {
						zoom = 0;
						alpha = 0;
						try {
							while(zoom < 10) {
								// Stops early if the focus was lost; the final enlarged bounds are
								// then skipped by the check on temp below.
								if(!temp || !isShown()) break;
								alpha += 51;
								zoom += 2;
								modifyBounds(x - zoom, y - zoom, w + zoom * 2, h + zoom * 2);
								Thread.sleep(50);
							}
							// Forces full opacity even after an early stop, because the loop may
							// have ended partway.
							alpha = 255;
							if(temp) {
								modifyBounds(x - 10, y - 10, w + 20, h + 20);
							}
							zoomInThread = null;
						}
						catch(InterruptedException e) {
							
						}
					}
				}
			});
			zoomInThread.start();
		}
	}
	protected Paint paint1,paint2;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(pfd);
		// While the frame shows, the background is inset by the scaled default border amounts (51,
		// 38, 101, 93 minus padding), so it covers only the inner area of the enlarged layout.
		if(clicked) {
			rect.left = Axis.scaleX(51);
			rect.top = Axis.scaleY(38);
			rect.right = rect.left + super.getWidth() - Axis.scaleX(101) - 1;
			rect.bottom = rect.top + super.getHeight() - Axis.scaleY(93-padding) - 1;
		}
		else {
			rect.left = 0;
			rect.top = 0;
			rect.right = super.getWidth() - 1;
			rect.bottom = super.getHeight() - 1;
		}
		if(back != null) {
			Bitmap bmp = ImageCache.load(back);
			if(bmp!=null){
				canvas.drawBitmap(bmp, null, rect, paint);
			}
		}
			if(clicked) {
				alphaPaint.setAlpha(alpha);
				// "rect.png" is read as a 3×3 grid of 78×64 source cells at x 0/78/156 and y
				// 0/64/128. Corners are drawn at a fixed scaled size w×h, and the edge cells are
				// stretched between them.
				final int w = Axis.scaleX(78), h = Axis.scaleY(64);
				Bitmap bmp = ImageCache.load("rect.png");
				src.left = 0;
				src.top = 0;
				src.right = src.left + 78;
				src.bottom = src.top + 64;
				dst.left = 0;
				dst.top = 0;
				dst.right = dst.left + w;
				dst.bottom = dst.top + h;
				canvas.drawBitmap(bmp, src, dst, alphaPaint);
				src.left = 156;
				src.top = 0;
				src.right = src.left + 78;
				src.bottom = src.top + 64;
				dst.left = super.getWidth() - w;
				dst.top = 0;
				dst.right = dst.left + w;
				dst.bottom = dst.top + h;
				canvas.drawBitmap(bmp, src, dst, alphaPaint);
				src.left = 0;
				src.top = 128;
				src.right = src.left + 78;
				src.bottom = src.top + 64;
				dst.left = 0;
				dst.top = super.getHeight() - h;
				dst.right = dst.left + w;
				dst.bottom = super.getHeight();
				canvas.drawBitmap(bmp, src, dst, alphaPaint);
				src.left = 156;
				src.top = 128;
				src.right = src.left + 78;
				src.bottom = src.top + 64;
				dst.left = super.getWidth() - w;
				dst.top = super.getHeight() - h;
				dst.right = dst.left + w;
				dst.bottom = super.getHeight();
				canvas.drawBitmap(bmp, src, dst, alphaPaint);
				src.left = 78;
				src.top = 0;
				src.right = src.left + 78;
				src.bottom = src.top + 64;
				// The top, left, right and bottom edge pieces follow the four corners. The centre
				// cell at (78, 64) is never drawn, so the background shows through inside the
				// frame.
				dst.left = w;
				dst.top = 0;
				dst.right = super.getWidth() - w;
				dst.bottom = dst.top + h;
				canvas.drawBitmap(bmp, src, dst, alphaPaint);
				src.left = 0;
				src.top = 64;
				src.right = 78;
				src.bottom = 128;
				dst.left = 0;
				dst.top = h;
				dst.right = w;
				dst.bottom = super.getHeight() - h;
				canvas.drawBitmap(bmp, src, dst, alphaPaint);
				src.left = 156;
				src.top = 64;
				src.right = src.left + 78;
				src.bottom = src.top + 64;
				dst.left = super.getWidth() - w;
				dst.top = h;
				dst.right = super.getWidth();
				dst.bottom = super.getHeight() - h;
				canvas.drawBitmap(bmp, src, dst, alphaPaint);
				src.left = 78;
				src.top = 128;
				src.right = src.left + 78;
				src.bottom = src.top + 64;
				dst.left = w;
				dst.top = super.getHeight() - h;
				dst.right = super.getWidth() - w;
				dst.bottom = super.getHeight();
				canvas.drawBitmap(bmp, src, dst, alphaPaint);
			}
		
	}
	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean b) {
		clicked = b;
		super.invalidate();
	}
	
	
	public String getBack() {
		return back;
	}
	
	public void setBack(String back) {
		this.back = back;
	}
	
	/**
	 * Posts add() to the UI thread
	 */
	public void postAdd(final RelativeLayout rl, final int x, final int y, final int w, final int h, final int ox, final float oy) {
		Base.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				add(rl, x, y, w, h, ox, oy);
			}
		});
	}
	
	/**
	 * Add the tile to the parent layout
	 */
	public void add(RelativeLayout rl, final int x, final int y, final int w, final int h, final float ox, final float oy) {
		// These bounds are the base that both zoom threads grow and shrink around, so they must be
		// set before any focus change.
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		rl.addView(this, Factory.createRelativeLayoutParams(x, y, w, h, ox, oy));
	}

	/**
	 * Only modifyBounds uses this array. The insets in onDraw stay fixed at the default amounts
	 * whatever is set here.
	 */
	public void setBorder(int[] borders) {
		border = borders;
	}
	
	public void setMyPadding(int mypadding) {
		padding = mypadding;
	}
}
