/*
 * Draws one app entry as a wide row: the icon on the left, a marker telling whether the APK path
 * contains /data/app/, the label, then a version line and a size line. setData keeps the shared
 * list and position. onDraw looks the package up in the package manager on every pass to get its
 * APK file, which supplies both the marker choice and the displayed size. Long labels scroll as
 * two copies, driven by a 200 ms timer while the tile is clicked. The setters other than setData
 * are empty.
 */
package com.ixrivo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.garbelor.Base;
import com.garbelor.R;
import com.garbelor.cache.ImageCache;
import com.garbelor.flagment.ListFlagment3;
import com.garbelor.manager.AppManage;
import com.garbelor.util.Axis;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class IconTile3 extends Tile {

	private Timer timer;
	private ArrayList<Object> datas;
	private int index;
	private int x1 = 10, x2 = 10, dx = 8;// 滚动条前后坐标以及滚动条速度
	private long delay;// 延迟

	private Rect rect1 = new Rect();
	private boolean isSDorSYS = false;// 是否安装在 /data/app/ 之外

	public IconTile3(Context context, ListFlagment3 flagment) {
		super(context);

	}

	public void setData(ArrayList<Object> array, int index) {
		try {
			this.index = index;
			this.datas = array;
			AppManage.checkAPP((String) ((Map<String, Object>) datas.get(index)).get(
					"PackageName"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
		super.onDraw(canvas);
		try {
			// 图标的边长
			int imgX = (int) ((rect.bottom - rect.top) * 0.6f);
			int imgY = (rect.bottom - rect.top - imgX) / 2
					+ (super.isClicked() ? Axis.scaleY(38) : 0);// 图标的y坐标
			int recyL = (rect.bottom - rect.top - imgX) / 2
					+ (super.isClicked() ? Axis.scaleX(51) : 0);
			Map<String, Object> data = (Map<String, Object>) datas.get(index);
			Drawable drawable = (Drawable) data.get("loadIcon");
			Bitmap bitmap = toBitmap(drawable);
			if (bitmap != null) {
				// The icon is inset by 2 scaled units at the top-left and shrunk by the same
				// amount, so it stays square.
				rect1.left = Axis.scaleY(2) + recyL;
				rect1.top = Axis.scaleY(2) + imgY;
				rect1.right = rect1.left + imgX - Axis.scaleY(2);
				rect1.bottom = rect1.top + imgX - Axis.scaleY(2);
				canvas.drawBitmap(bitmap, null, rect1, paint);// 添加图标
			}
			// 显示判断安装在哪里图标的坐标
			int sysX = Axis.scaleX(77);
			int sysY = Axis.scaleY(83);
			rect1.left = super.isClicked() ? Axis.scaleX(51) : 0;
			rect1.top = super.isClicked() ? Axis.scaleY(38) : 0;
			rect1.right = sysX + (super.isClicked() ? Axis.scaleX(51) : 0);
			rect1.bottom = sysY + (super.isClicked() ? Axis.scaleY(38) : 0);
			String packageName = (String) data.get("PackageName");
			// If the package is gone this throws; the catch below ends the draw without the
			// marker, label or text lines.
			File file = new File(Base.getInstance().getPackageManager()
					.getApplicationInfo(packageName, 0).sourceDir);
			// Any path that does not contain /data/app/ gets sd.png.
			if (file.getPath().contains("/data/app/")) {
				isSDorSYS = false;
			} else {
				isSDorSYS = true;
			}
			// 判断安装在哪里
			if (isSDorSYS) {
				bitmap = ImageCache.load("sd.png");
				if (bitmap != null)
					canvas.drawBitmap(bitmap, null, rect1, paint);

			} else {
				bitmap = ImageCache.load("sys.png");
				if (bitmap != null)
					canvas.drawBitmap(bitmap, null, rect1, paint);

			}
			// 应用安装名移动 以及字体方式
			String label = (String) data.get("loadLabel");
			int height = rect.bottom - rect.top;
			int startX = recyL + 10 + imgX;
			paint.setTextSize(0.1f * height);
			paint.setColor(Color.WHITE);
			int length = (int) paint.measureText(label);
			int maxWidth = super.isClicked() ? super.getWidth()
					- Axis.scaleX(300) - 10 : 600;
			// length is widened by 40 locally before it is used as a reset position. A copy wraps
			// once it passes minus the measured label width, and when not clicked both copies
			// restart relative to startX.
			if (length > maxWidth - 30) {
				if (delay == 0) {
					delay = System.currentTimeMillis();
					length += 40;
					x2 = length;
				} else if (System.currentTimeMillis() - delay > 200
						&& super.isClicked()) {
					delay = System.currentTimeMillis();
					x1 -= dx;
					x2 -= dx;
					int limit = -length;
					if (x1 < limit) {
						x1 = length + 40;
					}
					if (x2 < limit) {
						length += 40;
						x2 = length;
					}
				} else if (!super.isClicked()) {
					this.x1 = startX;
					length += 40;
					this.x2 = length + startX;
				}
				canvas.clipRect(
						startX,
						0,
						(super.isClicked() ? recyL + 150 : startX)
								+ maxWidth - 100, super.getHeight());
				canvas.drawText(label, x1, super.isClicked() ? Axis
						.scaleY(133) : Axis.scale(100)
						+ Math.abs(paint.ascent()), paint);
				canvas.drawText(label, x2, super.isClicked() ? Axis
						.scaleY(133) : Axis.scale(100)
						+ Math.abs(paint.ascent()), paint);
				startUpdate();
			} else {
				canvas.clipRect(startX, imgY - 20, Axis.scale(490) + startX,
						Axis.scale(300) + imgY);
				canvas.drawText(label, startX, super.isClicked() ? Axis
						.scaleY(133) : Axis.scale(100)
						+ Math.abs(paint.ascent()), paint);
			}

			// 应用版本和应用大小的显示以及字体方式
			int Y = (int) (imgY + (Math.abs(paint.ascent()) + Math
					.abs(paint.descent()) + Axis.scaleY(20)));
			String name = (String) data.get("VersionName");
			float textSize = height * 0.09f;
			paint.setTextSize(textSize);
			paint.setColor(0xFFBFBFBF);

			canvas.drawText(Base.getInstance().getResources()
					.getString(R.string.ver)
					+ " "
					+ name, startX,
					Math.abs(paint.ascent()) + Y, paint);
			paint.setTextSize(textSize);
			paint.setColor(0xFFBFBFBF);
			// The size shown is the length of the APK file at sourceDir.
			canvas.drawText(Base.getInstance().getResources()
					.getString(R.string.app_size_text)
					+ " "
					+ convertStorage(file.length()), startX,
					Y + Math.abs(paint.ascent()) + Axis.scale(100), paint);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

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

	public Object getData() {
		return datas.get(index);
	}

	public void setSizeScale(float sizeScale) {
	}

	public void setUpdatestate(boolean update) {
	}

	public void setFontScale(float fontScale) {
	}

	public String getPackName() {
		return (String) ((Map<String, Object>) datas.get(index)).get("PackageName");
	}

	public void setShowTip(boolean b) {
	}

	public void setShowChecked(boolean showChecked) {
	}

	/**
	 * 换算成满足大小尺寸
	 */
	public static String convertStorage(long size) {
		long kb = 1024;
		long mb = (kb * 1024);
		long gb = (mb * 1024);
		if (size >= gb) {
			return String.format("%.1f GB", (float) size / gb);

		} else if (size >= mb) {
			float f = (float) size / mb;
			return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else
			return String.format("%d B", size);
	}

}
