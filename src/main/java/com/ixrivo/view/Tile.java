/*
 * Implements a selectable tile view whose focus change animates a grow or shrink and toggles a
 * highlighted frame. focusChanged records the new state in temp and starts a background thread.
 * That thread steps zoom and alpha five times at 50 ms intervals, and each step posts modifyBounds
 * to the UI thread, which rewrites the layout params in the RelativeLayout parent and sets
 * clicked. onDraw then uses clicked to choose the inner rect that subclasses draw into and to
 * decide whether to paint the frame. add or postAdd must run first, because the animation grows
 * from the base position and size they record.
 */
package com.ixrivo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garbelor.Base;
import com.garbelor.cache.ImageCache;
import com.garbelor.util.Axis;
import com.yingyonngguanli.factory.Factory;

/**
 * 可选中磁贴
 */
public class Tile extends View implements Focus {

	/** The icon as a bitmap: a BitmapDrawable's own, any other drawable rendered into a new one. */
	protected static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// not a BitmapDrawable: render it into a new bitmap
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// A drawable with no intrinsic size reports -1, which Bitmap.createBitmap rejects with an
		// exception.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas iconCanvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(iconCanvas);
		return bitmap;
	}
	
	protected boolean clicked;
	// 边框
	private int[] border = { 51, 38, 101, 93 };
	// 高亮边框背景
	private String back;
	// 基本X，Y坐标
	private int baseX, baseY;
	// 基本宽度，高度
	private int boxWidth, boxHeight;
	// 放大
	private boolean temp;
	/**
	 * zoom runs from 0 to 10 in steps of 2 and alpha from 0 to 255 in steps of 51, so five frames
	 * cover each range.
	 */
	private int zoom;
	// 选中框透明度
	private int alpha = 255;
	// 线程
	private Thread zoomInThread, zoomOutThread;

	protected Rect rect = new Rect();
	protected Paint paint = new Paint();
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	
	private Rect src = new Rect();
	private Rect dst = new Rect();
	private Paint alphaPaint = new Paint();
	
	private int padding = 0;
	
	public Tile(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint.setAntiAlias(true);
		paint.setDither(true);
	}
	
	public Tile(Context context) {
		this(context, null);
	}

	@Override
	public void focusChanged(boolean hasFocus) { // 焦点改变事件
		// Set before any thread starts, so a running opposite animation sees the change and leaves
		// its loop.
		temp = hasFocus;
		if(temp)zoomIn();
		else zoomOut(); // 移动焦点时放大或缩小磁贴并改变其在容器中的位置（left和top）
	}
	private void modifyBounds(final int x, final int y, final int newBoxWidth, final int newHeight) { // 修改磁贴在容器中的位置和大小
		
		Base.getInstance().runOnUiThread(new Runnable(){ //发送事件

			public void run() {
				// temp is read when the posted step runs, not when it was posted, so late steps
				// follow the latest focus state.
				if(temp)Tile.this.bringToFront(); //将当前磁贴移到所有磁贴的最上层
				View view = (View) Tile.this.getParent();//获取该磁贴的父容器
				
				// A detached tile is skipped, and a parent that is not a RelativeLayout also
				// leaves clicked unchanged.
				if (null == view) return;
				
				if (view instanceof RelativeLayout){ 
					RelativeLayout layout = (RelativeLayout) view;
					
					if (temp) {
						
						// border[0] and border[1] move the focused layout left and up, while
						// border[2] and border[3] add to its width and height. With the defaults,
						// x 100, y 50 and size 200x150 give left 49, top 12 and size 301x243.
						// onDraw insets by the fixed values 51, 38, 101 and 93 rather than by
						// border.
						RelativeLayout.LayoutParams params = Factory.createRelativeLayoutParams(x-border[0], y-border[1], newBoxWidth+border[2], newHeight+border[3]);
						layout.updateViewLayout(Tile.this, params); // 调整布局参数
					} else {
						RelativeLayout.LayoutParams params = Factory.createRelativeLayoutParams(x, y, newBoxWidth, newHeight);
						layout.updateViewLayout(Tile.this, params);
					}
					// Switches onDraw between the inset rect with its frame and the full view.
					clicked = temp;
					
					Tile.this.invalidate(); //重绘磁贴
				}
				
			}
		});
	}
	
	private void zoomOut() {
		// At most one zoom-out thread exists at a time; a call made while one runs is ignored, and
		// the field is cleared once the loop and the final step finish.
		if (null == zoomOutThread) {
			zoomOutThread = new Thread(new Runnable() {
				
				public void run() {
					// Locking on the tile makes zoom-in and zoom-out runs take turns instead of
					// interleaving their frames.
					synchronized (Tile.this) {
						zoom = 10;
						alpha = 255;
						try {

							// Starting from 10, the frames use zoom 8, 6, 4, 2 and 0 with alpha
							// 204 down to 0. Regaining focus or hiding the view ends the loop
							// early.
							while (zoom > 0 && !temp && Tile.this.isShown()) {//缩小效果不被打断且控件可见
								alpha = alpha - 51; // 逐渐使颜色变浅
								zoom = zoom - 2; // 逐渐缩小边框
								modifyBounds(baseX - zoom, baseY - zoom, boxWidth + zoom * 2, boxHeight + zoom * 2);

								Thread.sleep(50);
							}

							alpha = 0;

							// Always snaps back to the base bounds, even after an early exit from
							// the loop.
							modifyBounds(baseX, baseY, boxWidth, boxHeight);
							zoomOutThread = null;
						} catch (InterruptedException e) {
							}
					}
				}
			});
			zoomOutThread.start();
		}
	}

	private void zoomIn() {//放大磁贴
		if (null == zoomInThread) {
			zoomInThread = new Thread(new Runnable() {
				
				public void run() {
					synchronized (Tile.this) {
						zoom = 0;
						alpha = 0;
						try {

							// On the third frame, zoom 6 places the bounds at baseX-6, baseY-6
							// with a size of boxWidth+12 by boxHeight+12.
							while (zoom < 10 && temp && Tile.this.isShown()) {
								
								alpha = alpha + 51;
								zoom = zoom + 2;

								modifyBounds(baseX - zoom, baseY - zoom, boxWidth + zoom * 2, boxHeight + zoom * 2);

								Thread.sleep(50);
							}

							alpha = 255;
							// Skipped when focus was lost, which leaves the final bounds to the
							// zoom-out thread.
							if (temp) {
								modifyBounds(baseX - 10, baseY - 10, boxWidth + 20,
										boxHeight + 20);
							}
							zoomInThread = null;
						} catch (InterruptedException e) {
						}
					}
				}
			});
			zoomInThread.start();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.setDrawFilter(pfd);
		
		if (clicked) {
			rect.left = Axis.scaleX(51);
			rect.top = Axis.scaleY(38);
			rect.right = rect.left + super.getWidth() - Axis.scaleX(101) - 1;
			// padding shrinks the bottom inset; for example, padding 10 gives scaleY(83).
			rect.bottom = rect.top + super.getHeight() - Axis.scaleY(93 - padding) - 1; // 修改rect大小，位置
		} else {
			rect.left = 0;
			rect.top = 0;
			rect.right = super.getWidth() - 1;
			rect.bottom = super.getHeight() - 1;
		}
		
		if (back != null) {
			
			Bitmap bmp = ImageCache.load(back);
			if(null != bmp)
				canvas.drawBitmap(bmp, null, rect, paint);
		}
		
		// The frame is cut from "rect_2.png" as a grid of 78-pixel columns and 64-pixel rows. The
		// four corners are drawn first, then the top, left, right and bottom edges are stretched
		// between them, and the centre cell is not drawn. alphaPaint fades the frame along with
		// the animation.
		if (clicked) { //边框
			
			alphaPaint.setAlpha(alpha);
			int width = Axis.scaleX(78);
			int height = Axis.scaleY(69);
			Bitmap bmp = ImageCache.load("rect_2.png");
			
			src.left = 0;
			src.top = 0;
			src.right = src.left + 78;
			src.bottom = src.top + 64;
			dst.left = 0;
			dst.top = 0;
			dst.right = dst.left + width;
			dst.bottom = dst.top + height;
			
			canvas.drawBitmap(bmp, src, dst, alphaPaint);
			
			src.left = 156;
			src.top = 0;
			src.right = src.left + 78;
			src.bottom = src.top + 64;
			dst.left = super.getWidth() - width;
			dst.top = 0;
			dst.right = dst.left + width;
			dst.bottom = dst.top + height;
			
			canvas.drawBitmap(bmp, src, dst, alphaPaint);
			
			src.left = 0;
			src.top = 128;
			src.right = src.left + 78;
			src.bottom = src.top + 64;
			dst.left = 0;
			dst.top = super.getHeight() - height;
			dst.right = dst.left + width;
			dst.bottom = super.getHeight();
			
			canvas.drawBitmap(bmp, src, dst, alphaPaint);
			
			src.left = 156;
			src.top = 128;
			src.right = src.left + 78;
			src.bottom = src.top + 64;
			dst.left = super.getWidth() - width;
			dst.top = super.getHeight() - height;
			dst.right = dst.left + width;
			dst.bottom = super.getHeight();
			
			canvas.drawBitmap(bmp, src, dst, alphaPaint);
			
			src.left = 78;
			src.top = 0;
			src.right = 156;
			src.bottom = src.top + 64;
			dst.left = width;
			dst.top = 0;
			dst.right = super.getWidth() - width;
			dst.bottom = dst.top + height;
			
			canvas.drawBitmap(bmp, src, dst, alphaPaint);
			
			src.left = 0;
			src.top = 64;
			src.right = 78;
			src.bottom = 128;
			dst.left = 0;
			dst.top = height;
			dst.right = width;
			dst.bottom = super.getHeight() - height;
			
			canvas.drawBitmap(bmp, src, dst, alphaPaint);
			
			src.left = 156;
			src.top = 64;
			src.right = src.left + 78;
			src.bottom = 128;
			dst.left = super.getWidth() - width;
			dst.top = height;
			dst.right = super.getWidth();
			dst.bottom = super.getHeight() - height;
			
			canvas.drawBitmap(bmp, src, dst, alphaPaint);
			
			src.left = 78;
			src.top = 128;
			src.right = 156;
			src.bottom = 192;
			dst.left = width;
			dst.top = super.getHeight() - height;
			dst.right = super.getWidth() - width;
			dst.bottom = super.getHeight();
			
			canvas.drawBitmap(bmp, src, dst, alphaPaint);
		}
	}
	
	public boolean isClicked(){
		return clicked;
	}
	
	/**
	 * 切换应用磁贴选中状态
	 * @param clicked 是否选中
	 */
	public void setClicked(boolean clicked) {
		// Changes only the drawing state; the layout and the animation are left as they are.
		this.clicked = clicked;
		
		super.invalidate();
	}
	
	public String getBack() {
		return back;
	}
	
	/**
	 * 设置磁贴高亮背景
	 * @param back 图片文件名
	 */
	public void setBack(String back) {
		this.back = back;
	}
	
	/**
	 * Posts add to the UI thread; asX is an int widened to the float parameter.
	 */
	public void postAdd(final RelativeLayout rl, final int x, final int y, final int width, final int height, final int asX, final float asY) {
		Base.getInstance().runOnUiThread(new Runnable() {
			
			public void run() {
				add(rl, x, y, width, height, asX, asY);
			}
		});
	}
	
	public void postAdd(final RelativeLayout rl, final int x, final int y, final int width, final int height) {
		Base.getInstance().runOnUiThread(new Runnable() {
			
			public void run() {
				add(rl, x, y, width, height, 0, 0);
			}
		});
	}
	
	/**
	 * 把磁贴添加到容器中
	 * @param rl 父容器
	 * @param x 相对XY坐标和长宽，是除去边框的磁贴宽度
	 * @param asX 水平比例
	 * @param asY 比例
	 */
	public void add(RelativeLayout rl, int x, int y, int width, int height, float asX, float asY) {
		// These are the bounds the zoom animations grow from and return to.
		baseX = x;
		baseY = y;
		boxWidth = width;
		boxHeight = height;
		
		rl.addView(this, Factory.createRelativeLayoutParams(x, y, width, height, asX, asY));
	}
	
	/**
	 * 设置磁贴的边框参数
	 * @param border 边框左上右下各个部分的宽高
	 */
	public void setBorder(int[] border) {
		this.border = border;
	}
	
	/**
	 * 设置磁贴底部的边距
	 * @param padding 边距宽度
	 */
	public void setPadding(int padding) {
		// Used only while clicked, to reduce the bottom inset of rect.
		this.padding = padding;
	}
}
