/*
 * Stretches one bitmap over the whole view with bitmap filtering and anti-aliasing. A cache key
 * set through setImg takes precedence and is looked up in ImageCache on each draw; otherwise the
 * bitmap from setImage is used.
 */
package com.ixrivo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.garbelor.cache.ImageCache;

public class Image extends View {
	protected Rect dst = new Rect();
	private Bitmap image;
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private String img;
	public Image(Context context) {
		super(context);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(pfd);
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();
		if (img != null) {
			Bitmap bitmap = ImageCache.load(img);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, dst, null);
			}
		}else if(image!=null){
			canvas.drawBitmap(image, null, dst, null);
		}
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * The bitmap is used only while no cache key is set, and setting it does not trigger a redraw.
	 */
	public void setImage(Bitmap bitmap) {
		this.image = bitmap;
	}
}
