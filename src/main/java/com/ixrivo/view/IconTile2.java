/*
 * Draws one app entry from a shared list of maps as a square tile: the icon over a shadow, the
 * label, a system-app marker, a size badge and an optional check mark. setData picks the entry by
 * index and formats its "Size" value once, while onDraw rereads "loadIcon", "loadLabel" and
 * "isSysApp" from the same map on every pass. A label too wide for the tile scrolls as two copies
 * while the tile is clicked. A 200 ms timer drives the scrolling by invalidating the view, and it
 * stops itself once the click ends. testUninstall polls the package manager and asks the parent
 * list to drop the entry when the package can no longer be found.
 */
package com.ixrivo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.garbelor.Base;
import com.garbelor.cache.ImageCache;
import com.garbelor.flagment.ListFlagment2;
import com.garbelor.manager.AppManage;
import com.garbelor.util.Axis;
import com.garbelor.util.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class IconTile2 extends Tile {
	private Timer timer;
	/**
	 * The list is read on every draw and belongs to the caller; index is a plain position in it,
	 * so removing an earlier entry changes which map this tile reads.
	 */
	private ArrayList<Object> datas;
	private int index;
	private Rect iRect = new Rect();
	/**
	 * x1 and x2 are the x positions of the two scrolling copies of the label, and dx is how many
	 * pixels both move per 200 ms step.
	 */
	private int x1 = 10, x2 = 10, dx = 8;
	/**
	 * Time of the last scroll step; 0 means scrolling has not started for this label.
	 */
	private long delay;
	private Rect rect1 = new Rect();
	private boolean isSysApp = false;
	/**
	 * The icon takes sizeScale of the content size and the label text is fontScale of its height;
	 * for a 200 px high tile this gives a 120 px icon and 28 px text.
	 */
	private float sizeScale = 0.6f, fontScale = 0.14f;
	private String size;
	private boolean showTip = true,showChecked=false;
	private ListFlagment2 parent;

	public IconTile2(Context context, ListFlagment2 parent) {
		super(context);
		this.parent = parent;
	}

	public boolean isSysApp() {
		return isSysApp;
	}

	public void setSysApp(boolean isSysApp) {
		this.isSysApp = isSysApp;
	}
	

	public boolean isShowChecked() {
		return showChecked;
	}
	public void setShowChecked(boolean showChecked) {
		this.showChecked = showChecked;
	}

	/**
	 * "Size" is read as an Integer byte count and shown in megabytes with two decimals, so 5242880
	 * becomes "5.00M" with the default locale's separator. A failed cast or lookup only prints the
	 * trace and leaves the previous size.
	 */
	public void setData(ArrayList<Object> array, int index) {
		try {
			this.index = index;
			this.datas = array;
			AppManage.checkAPP((String) ((Map<String, Object>) datas.get(index))
					.get("PackageName"));
			this.size = String.format(
					"%.2fM",
					Float.valueOf(((Integer) ((Map<String, Object>) datas.get(index))
									.get("Size")).intValue()
							/ 1024.0f
							/ 1024.0f));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// Stops before drawing anything when the list has shrunk below this tile's position.
		if (index >= datas.size())
			return;
		super.onDraw(canvas);
		try {
			// When clicked, the content area shrinks by a scaled 101 x 93 border, and dxx and dyy
			// (scaled 51 and 38) shift the icon and label into it.
			int dxx = Axis.scaleX(51), dyy = Axis.scaleY(38);
			int icon_tail_width = Axis.scaleX(101);
			int icon_tail_height = Axis.scaleY(93);
			int tileWidth = super.isClicked() ? super.getWidth() - icon_tail_width
					: super.getWidth();
			int tileHeight;
			if (super.isClicked())
				tileHeight = super.getHeight() - icon_tail_height;
			else
				tileHeight = super.getHeight();
			int iconWidth = (int) (sizeScale * tileWidth);
			int iconHeight = (int) (sizeScale * tileHeight);
			int dy = tileHeight - iconHeight;
			// total is one eighth of the free space and lifts both the icon and the label. For a
			// 200 px high tile, dy is 80 and total is 10, so the unclicked icon top is 40 - 10 - 5
			// = 25.
			int total = dy / 8;
			paint.setTextSize(fontScale * tileHeight);

			canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
			Map<String, Object> data = (Map<String, Object>) datas.get(index);
			if (data != null) {
				Drawable drawable = (Drawable) data.get("loadIcon");
				Bitmap bitmap = toBitmap(drawable);
				Bitmap shadow = ImageCache.load("shadow.png");
				if (bitmap != null && shadow != null) {
					// The shadow extends 8% of the tile size beyond the icon on each side and is
					// drawn only when both the icon and the shadow image are available.
					iRect.left = (super.getWidth() - iconWidth) / 2
							- (int) (tileWidth * 0.08f);
					iRect.top = dy / 2
							+ (super.isClicked() ? dyy : 0)
							- total
							- 5
							- (int) (tileHeight * 0.08f);
					iRect.right = iRect.left + iconWidth
							+ (int) (tileWidth * 0.16f);
					iRect.bottom = iRect.top + iconHeight
							+ (int) (tileHeight * 0.16f);
					canvas.drawBitmap(shadow, null, iRect, paint);
				}
				if (bitmap != null) {
					iRect.left = (super.getWidth() - iconWidth) / 2;
					iRect.top = dy / 2
							+ (super.isClicked() ? dyy : 0)
							- total
							- 5;
					iRect.right = iRect.left + iconWidth;
					iRect.bottom = iRect.top + iconHeight;
					canvas.drawBitmap(bitmap, null, iRect, paint);
				}
				paint.setColor(Color.WHITE);
				String label = (String) data.get("loadLabel");
				// The map's value replaces anything set through setSysApp on each draw; a missing
				// key fails on unboxing and is caught below, ending this draw.
				this.isSysApp = (Boolean) data.get("isSysApp");
				if (this.isSysApp) {
					if (Tool.isLunarSetting())
						bitmap = ImageCache.load("uninstall_sys.png");
					else
						bitmap = ImageCache.load("uninstall_sys_b.png");
					int uiwidth = Axis.scaleX(78);
					int uiheight = Axis.scaleY(78);
					// The marker sits in the top-right corner of the content area, pulled in by
					// the click border when clicked.
					rect1.left = super.getWidth()
							- uiwidth
							- (super.isClicked() ? Axis.scaleX(51) : 0);
					rect1.top = super.isClicked() ? dyy : 0;
					rect1.right = rect1.left + uiwidth;
					rect1.bottom = rect1.top + uiheight;
					canvas.drawBitmap(bitmap, null, rect1, paint);
				}

				int length = (int) paint.measureText(label);
				int maxWidth = super.isClicked() ? super.getWidth() - icon_tail_width
						: super.getWidth() - Axis.scaleX(10);
				int startY = (int) (super.getHeight()
						- Math.abs(paint.descent()) - 5 - (super.isClicked() ? Axis
						.scaleY(55) : 0))
						- total;
				// Scrolling example: with a label 300 wide and maxWidth 250, the first draw puts
				// copy two at 340. Later draws at least 200 ms apart while clicked move both
				// copies left by 8, and a copy past -300 wraps to 340. When not clicked, the
				// copies reset to 10 and 340.
				if (length > maxWidth - 20) {
					// label too wide: scroll it as a marquee while clicked
					if (delay == 0) {
						delay = System.currentTimeMillis();
						x2 = length + 40;
					} else if (System.currentTimeMillis() - delay > 200
							&& super.isClicked()) {
						delay = System.currentTimeMillis();
						x1 -= dx;
						x2 -= dx;
						if (x1 < -length) {
							x1 = length + 40;
						}
						if (x2 < -length) {
							x2 = length + 40;
						}
					} else if(!super.isClicked()){
						this.x1 = 10;
						this.x2 = length + 40;
				
					}
					int left = super.isClicked() ? dxx + 10
							: 10;
					// The clip keeps both copies inside the label strip, and restore removes it so
					// the badge and check mark are not cut off.
					canvas.save();
					canvas.clipRect(left-10, 0, left+maxWidth-10,
							super.getHeight());
					canvas.drawText(label, x1, startY, paint);
					canvas.drawText(label, x2, startY, paint);
					startUpdate();
					canvas.restore();
				} else {
					canvas.drawText(label, (super.getWidth() - length) / 2,
							startY, paint);
				}
				// rect, inherited from Tile, is set to the content area here and later reused as
				// the target for the check mark.
				if (showTip) {
					if (super.isClicked()) {
						rect.left = Axis.scaleX(51);
						rect.top = Axis.scaleY(38);
						rect.right = rect.left + super.getWidth()
								- Axis.scaleX(101) - 1;
						rect.bottom = rect.top + super.getHeight()
								- Axis.scaleY(77) - 1;
					} else {
						rect.left = 0;
						rect.top = 0;
						rect.right = super.getWidth() - 1;
						rect.bottom = super.getHeight() - 1;
					}

					if (size != null) {
						
							
							Bitmap tip = ImageCache.load("app_size_bg.png");
							
							// bitmap still holds the last loaded image, either the icon or the
							// system marker, so the badge is skipped when neither was available.
							if (bitmap != null && tip != null) {
								paint.setTextSize(Axis.scale(40));
								if (super.isClicked()) {
									iRect.left = Axis.scaleX(51);
									iRect.top = Axis.scaleY(38);
									iRect.right = iRect.left + Axis.scaleX(97)
											- 1;
									iRect.bottom = iRect.top + Axis.scaleY(44)
											- 1;
									paint.setTextSize(Axis.scale(44));
								} else {
									iRect.left = 0;
									iRect.top = 0;
									iRect.right = Axis.scaleX(88) - 1;
									iRect.bottom = Axis.scaleY(40) - 1;
								}
								float w = iRect.right - iRect.left;
								int h = iRect.bottom - iRect.top;
								canvas.drawBitmap(tip, null, iRect, paint);
								int textX = iRect.left
										+ (int) ((w - paint.measureText(size)) / 2);
								// The baseline works out to top + h/2 + (ascent - descent)/2,
								// which centres the text height inside the badge.
								int textY = iRect.top
										+ (int) (h / 2
												- Math.abs(paint.descent())
												+ (Math.abs(paint.ascent()) + Math
														.abs(paint.descent())) / 2);
								canvas.drawText(this.size, textX, textY,
										paint);
							}
					}
					if (showChecked) {
						Bitmap t = ImageCache.load("checked.png");
						if (t != null) {
							canvas.drawBitmap(t, null, rect, paint);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates at most one timer. Every 200 ms its task posts an invalidate from the timer thread
	 * while the tile is clicked; otherwise it cancels the timer and clears the field so the next
	 * scrolling draw can start a new one.
	 */
	private void startUpdate() {
		if (timer == null) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (isClicked())
						postInvalidate();
					else {
						timer.cancel();
						timer = null;
					}
				}
			};
			timer.schedule(task, 0, 200);
		}
	}

	public void setShowInstall(boolean install) {

	}

	public void setShowUpdate(boolean update) {

	}
	public Object getData(){
		return datas.get(index);
	}
	public void setSizeScale(float sizeScale) {
		this.sizeScale = sizeScale;
	}

	public void setFontScale(float fontScale) {
		this.fontScale = fontScale;
	}

	public void setShowTip(boolean showTip) {
		this.showTip = showTip;
	}
	
	/**
	 * Polls once a second, starting after 500 ms, until the package is gone (the tile is then
	 * removed), or until the tile is no longer shown after about 120 polls.
	 */
	public void testUninstall(){
		Timer timer = new Timer();
		// Uses a local timer separate from the scrolling one; countdown falls only on polls that
		// still find the package.
		timer.schedule(new TimerTask() {
			int countdown=120;
			@Override
			public void run() {
				try {
					if (index >= datas.size())
						timer.cancel();
					Map<String, Object> data = (Map<String, Object>) datas
							.get(index);
					if (data == null)
						timer.cancel();
					String packageName = (String) data.get("PackageName");
					if (!IconTile2.this.isShown()&&countdown<=0) {
						timer.cancel();
						return;
					}
					try{
					// getApplicationInfo throws NameNotFoundException once the package is no
					// longer installed, and that is the signal to remove the tile.
					File file = new File(Base.getInstance()
							.getPackageManager()
							.getApplicationInfo(packageName, 0).sourceDir);
					countdown--;
					}catch(PackageManager.NameNotFoundException ex){
						// package is gone: drop this tile
						remove();
						timer.cancel();
						
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, 500, 1000);
	}
	protected void remove(){
		// Passes this tile's current position to the parent list.
		parent.remove(index);
	}
	public String getPackName(){
		return (String) ((Map<String, Object>) datas.get(index))
				.get("PackageName");
	}
}
