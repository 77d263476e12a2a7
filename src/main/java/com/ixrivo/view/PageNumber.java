/*
 * Draws "page/total" in light gray, right-aligned to the view and vertically centered, building it
 * right to left from separate strings. setPage and setTotal only store values, so a redraw must be
 * requested after calling them.
 */
package com.ixrivo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.view.View;

import com.garbelor.util.Axis;

/**
 * 页码
 */
public class PageNumber extends View {
	
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private int page;
	private int total;
	
	private Paint paint = new Paint();
	
	public PageNumber(Context context) {
		super(context);
		
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setTypeface(Typeface.DEFAULT);
		
		getResources().getDisplayMetrics();
		paint.setTextSize(Axis.scale(90));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The baseline sits half the ascent below the middle; for example, height 60 and ascent
		// -20 give y = 40.
		int y = super.getHeight() / 2 + (int) Math.abs(paint.ascent()) / 2;
		
		canvas.setDrawFilter(pfd);
		
		paint.setColor(Color.LTGRAY);

		int x = super.getWidth();
		x = x - (int) paint.measureText("");
		
		canvas.drawText("", x, y, paint);
		
		String text = "/" + String.valueOf(total);
		// Each piece is placed by subtracting its width from x. "/total" is given 6 extra pixels,
		// and the page number then ends where the slash begins.
		x = x - ((int) paint.measureText(text) + 6);
		canvas.drawText(text, x, y, paint);
		
		text = String.valueOf(page);
		x = x - (int) paint.measureText(text);
		canvas.drawText(text, x, y, paint);
	}

	/**
	 * 设置当前页码
	 * @param page 当前页码
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 设置总页码
	 * @param total 总页码
	 */
	public void setTotal(int total) {
		this.total = total;
	}
	
}
