/*
 * Draws a list tile for the ApkBean at index in a shared list, with the icon on the left and the
 * label, version and file size stacked to its right. Sizes derive from the inherited rect's
 * height, and the clicked state shifts the layout and lets labels wider than the space scroll
 * horizontally. While a label overflows, onDraw starts a Timer that calls postInvalidate every 200
 * ms and cancels itself once the tile is no longer clicked. setData must run before the first
 * draw, since onDraw reads datas.get(index) and casts it to ApkBean.
 */
package com.ixrivo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.garbelor.Base;
import com.garbelor.flagment.ListFlagment1;
import com.garbelor.stbusb.bean.ApkBean;
import com.garbelor.util.Axis;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class IconTile1 extends Tile1{
	/**
	 * Position into datas of the bean this tile shows; the list itself is stored as given.
	 */
	private int index;
	private ArrayList<Object> datas;
	private Timer timer; 
	private Rect rect1=new Rect();
	/**
	 * Time of the last scroll step; 0 means scrolling has not begun yet.
	 */
	private long delay;
	/**
	 * dx is the pixel step per scroll tick; x1 and x2 are the x positions of the two label copies.
	 */
	private int dx=8;
	private int x1=10;
	private int x2=10;
	
	public IconTile1(Context context,ListFlagment1 flagment) {
		super(context);
	}
	
	public void setData(ArrayList<Object> datas,int index){
		try {
			this.index=index;
			this.datas=datas;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Object getData(){
		return datas.get(index);
	}
	
	/**
	 * BitmapDrawable returns its bitmap directly; a NinePatchDrawable is rendered at its intrinsic
	 * size into a new bitmap, ARGB_8888 unless opaque, on every call; any other type yields null
	 * and onDraw then skips the icon.
	 */
	private Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                                    : Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
     }
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
		super.onDraw(canvas);
		// The icon box is 60% of the rect height and centered vertically; with height 200, maxW is
		// 120 and dy2 and dx2 are both 40 before the clicked offsets are added.
		int maxW=(int)((rect.bottom-rect.top)*0.6f);
		int dy2=(rect.bottom-rect.top-maxW)/2;
		if(super.isClicked()) dy2+=Axis.scaleY(38);
		int dx2=(rect.bottom-rect.top-maxW)/2;
		if(super.isClicked()) dx2+=Axis.scaleX(51);
		ApkBean bean=(ApkBean)datas.get(index);

		Bitmap bitmap= drawable2Bitmap(bean.getIcon());
		if(bitmap!=null){
			// The icon is inset by scaleY(2) at the top left, and its right and bottom edges are
			// pulled in by the same amount.
			rect1.left=dx2+Axis.scaleY(2);
			rect1.top=dy2+Axis.scaleY(2);
			rect1.right=rect1.left+maxW-Axis.scaleY(2);
			rect1.bottom=rect1.top+maxW-Axis.scaleY(2);
			canvas.drawBitmap(bitmap, null,rect1, paint);
		}
		
		int width=rect.bottom-rect.top;
		// The text column starts 10 pixels to the right of the icon box.
		int dx1=dx2+10+maxW;
		String label=(String) bean.getLabel();
	    paint.setTextSize(width*0.1f);
	    paint.setColor(Color.WHITE);
	    int textWidth = (int)paint.measureText(label);
	    int dt1=(int)(dy2+Math.abs(paint.ascent()));

	    int wx=Axis.scaleX(300);
	    
	    // When clicked, the available width is the view width minus scaleX(300) and 10; otherwise
	    // a fixed 600.
	    int maxWidth=super.isClicked()?super.getWidth()-wx-10:600;
	    // Labels too wide for the tile scroll as two copies while the tile is clicked
		if(textWidth>maxWidth-99){
			// On the first overflowing draw, only the time is recorded and the second copy is
			// placed textWidth + 40 to the right.
			if(delay==0){
				delay=System.currentTimeMillis();
				x2=textWidth+40;
			}else if((System.currentTimeMillis()-delay)>200&&super.isClicked()){
				delay=System.currentTimeMillis();
				// Each tick moves both copies left by 8; a copy fully past the left edge (below
				// -textWidth) jumps back to textWidth + 40, e.g. with textWidth 500, once x1 drops
				// below -500 it becomes 540.
				x1-=dx;
				x2-=dx;
				if(x1<-textWidth) x1=textWidth+40;
				if(x2<-textWidth) x2=textWidth+40;
			}else if(!super.isClicked()){
				// While not clicked, the copies reset so the first sits at the text column and the
				// second follows it after a 40-pixel gap.
				x1=dx1;
				x2=textWidth+40+x1;
			}
			// The clip's right edge is maxWidth - 60 plus dx2 + 150 when clicked, or plus dx1 when
			// not.
			canvas.clipRect(dx1,0,maxWidth-60+(super.isClicked() ? dx2+150:dx1), super.getHeight());
			canvas.drawText(label, x1, dt1, paint);
			canvas.drawText(label, x2, dt1, paint);
			
			startUpdate();
		}else{
			canvas.drawText(label, dx1, dy2+Math.abs(paint.ascent()), paint);
		}
		
		// Each following line starts below the previous one by its ascent plus descent plus a
		// scaled gap of 20, then 10.
		dy2=(int)(dy2+(Math.abs(paint.ascent())+Math.abs(paint.descent())+Axis.scaleY(20)));
		String versionName=bean.getVersionName();
		paint.setTextSize(width*0.09f);
		paint.setColor(0xFFbfbfbf);
		canvas.drawText(Base.getInstance().getResources().getString(2131427439)+" "+versionName,dx1,dy2+Math.abs(paint.ascent()),paint);
		dy2=(int)(dy2+(Math.abs(paint.ascent())+Math.abs(paint.descent())+Axis.scaleY(10)));
		long size=bean.getFileLength();
		paint.setTextSize(width*0.09f);
		paint.setColor(0xFFbfbfbf);
		canvas.drawText(Base.getInstance().getResources().getString(2131427422)+" "+convertStorage(size),dx1,dy2+Math.abs(paint.ascent()),paint);
	}
	
	private void startUpdate(){
		// The null check keeps at most one timer running; the task nulls the field when it stops,
		// so a later overflowing draw can start a new one.
		if(timer==null){
			timer= new Timer();
		    TimerTask task = new TimerTask() { 
                @Override
                public void run() { 
                	 // The task runs on the Timer thread, so it uses postInvalidate to request the
                	 // redraw.
                	 if(isClicked()) IconTile1.this.postInvalidate();
                	 else{
                		 timer.cancel();
                		 timer=null;
                	 }
                }
            };
            timer.schedule(task, 0l, 200);
		}
	}
	
	/**
	 * Uses 1024-based units; values above 100 in MB or KB drop the decimal. Examples: 512 gives
	 * 512 B, 1536 gives 1.5 KB, 157286400 gives 150 MB. String.format uses the default locale, so
	 * the decimal separator can differ.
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

	public void setShowInstall(boolean showInstall) {

	}

	public void setShowUpdate(boolean showUpdate) {
	}

}
