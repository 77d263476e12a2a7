/*
 * Draws an application tile over Tile's background and focus frame: an icon, an optional corner
 * text, and a description and title stacked up from the bottom. setData takes the icon address
 * from the "apppic192" field, keeps its last path segment as the ImageCache key and starts a
 * download for this tile. onDraw looks that key up on every draw and falls back to the setImage
 * picture. The setters only store values and never redraw.
 */
package com.ixrivo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.garbelor.ImageDownloader.ImageDownloader;
import com.garbelor.cache.ImageCache;
import com.garbelor.util.Axis;
import com.garbelor.util.Tool;

import org.json.JSONObject;

/**
 * 网络应用磁贴
 */
public class NetTile extends Tile {
	
	private String desc;
	private String title;
	private String image;
	private String name; // 图片对应的文件名
	private String text;
	
	private JSONObject data;
	
	public NetTile(Context context) {
		super(context);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean draw = false;
		int width = super.getWidth();
		int height = super.getHeight();
		canvas.clipRect(0, 0, width, height);
		
		// Must run before the icon is drawn, because Tile.onDraw sets rect, which is inset by the
		// frame when clicked; the icon and bottom text are placed in rect.
		super.onDraw(canvas);
		
		Bitmap bmp = null;
		
		if (name != null && (bmp = ImageCache.load(name)) != null) {
			canvas.drawBitmap(bmp, null, rect, paint);
			
			draw = true;
		}
		
		// The setImage picture is drawn only while the downloaded icon is not in the cache.
		if (!draw && image != null && (bmp = ImageCache.load(image)) != null) {
			canvas.drawBitmap(bmp, null, rect, paint);
		}
		// A text of "0" is treated as nothing to draw.
		if (text != null && !text.equals("0")) {
			paint.setTextSize(Axis.scale(100));
			paint.setColor(Color.WHITE);
			
			// When focused, the offsets 40 + 11 and 38 match Tile's frame inset of 51 and 38, so
			// the text keeps its place relative to rect.
			int baseX = 10 + (super.isClicked() ? Axis.scaleX(40 + 11) : 0);
			int baseY = (int) (10 + Math.abs(paint.ascent()) + (super.isClicked() ? Axis.scaleY(38) : 0));
			canvas.drawText(text, baseX, baseY, paint);
		}
		// 绘制底部信息
		int x = rect.left + Axis.scaleX(20);
		int y = rect.bottom;
		paint.setColor(Color.WHITE);
		// 应用名称字号
		int titleSize;
		if(Tool.isLunarSetting()){
			titleSize = 48;
		}else{
			titleSize = 40;
		}
		
		if (desc != null) {
			if (clicked) {
				// Grows 22 by the width ratio; for example, a width of 200 gives 251 * 22 / 200 =
				// 27.6, which is truncated to 27.
				paint.setTextSize(Axis.scaleText((int) ((rect.right - rect.left + 51.0F) * 22.0F / (rect.right - rect.left))));
			} else {
				paint.setTextSize(Axis.scaleText(22));
			}
			
			y = (int) (rect.bottom - Axis.scaleY(6 + 20) - Math.abs(paint.ascent() + paint.descent()));

			canvas.drawText(desc, x, y, paint);
		}
		
		if (title != null) {
			
			if (clicked) {
				paint.setTextSize(Axis.scaleText((int) (titleSize * (rect.right - rect.left + 51.0F) / (rect.right - rect.left))));
			} else {
				paint.setTextSize(Axis.scaleText(titleSize));
			}
			
			// The title sits above the description, or above rect.bottom when there is no
			// description, since y still holds that value.
			y = (int) (y - Axis.scaleY(6) - Math.abs(paint.ascent() + paint.descent()));
			canvas.drawText(title, x, y, paint);
		}
		
	}
	
	/**
	 * 设置应用数据
	 * @param jsonData 应用信息
	 */
	public void setData(JSONObject jsonData) {
		data = jsonData;
		
		try {
			// A missing field throws. The catch only prints it, so name keeps its old value even
			// though data has already been replaced.
			String name = data.getString("apppic192");
			
			// Keeps the text after the last '/', so "a/b/icon.png" gives "icon.png"; a string with
			// no '/' is kept whole.
			this.name = name.substring(name.lastIndexOf('/') + 1);
			
			ImageDownloader.getInstance().start(name, this);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 设置应用的图标
	 * @param image 图片文件名
	 */
	public void setImage(String image) {
		this.image = image;

	}
	
	/**
	 * 设置应用提示文字
	 * @param text 应用提示文字
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	public String getDesc() {
		return desc;
	}
	/**
	 * 设置应用描述
	 * @param desc 应用描述
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getTitle() {
		return title;
	}
	/**
	 * 设置应用名称
	 * @param title 应用名称
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	public JSONObject getData() {
		return data;
	}
	
}
