/*
 * Loads bitmaps by file name and keeps them in two static tables. Names listed in imgs go to
 * imgCache, which removeAll never clears; all other names go to cache. readImage prefers a file in
 * the save directory and falls back to the bundled asset "image/<name>". It decodes the few names
 * in RGB_8888 as ARGB_8888 and every other name as RGB_565.
 */
package com.garbelor.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.garbelor.Base;
import com.garbelor.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;

public class ImageCache {
	/**
	 * Built lazily from imgs on the first successful decode; a duplicate entry such as
	 * "yingyongright.png" collapses to one.
	 */
	private static HashSet imgNameSet;
	private static HashSet rgb8888NameSet;
	private final static String[] RGB_8888 = { 
		"bg.png", "skin_peeler1_2.jpg" , 
		"skin_peeler1_3.jpg" , "skin_peeler1_4.jpg" , 
		"skin_peeler1_5.jpg" , "skin_peeler1_6.jpg" 
	};
	private final static String[] imgs = {
		"hezi.png","jinxuan.png","zuixinbang.png",
		"yingyongright.png","xiazaibang.png","haopingbang.png",
		"tui1.png","tui2.png","tui3.png","tui4.png",
		"yiuxijinxuan.png",
		"yingyong1.jpg","yingyong2.jpg","yingyong3.jpg","yingyong4.jpg","yingyong5.jpg",
		"yingyong6.jpg","yingyongright.png","youxi1.png","youxi2.png","youxi3.png",
		"youxi4.png","youxi5.png","youxi6.png","youxi7.png","guanli1.png",
		"guanli2.png","guanli3.png","guanli4.png","guanli5.png","guanli6.png",
		"guanli7.png","guanli8.png","guanli9.png"
	};
	/* key:加载图片名称 value:Bitmap对象 */
	private static Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();
	private static Hashtable<String, Bitmap> imgCache = new Hashtable<String, Bitmap>();
	
	/**
	 * 从缓存中获得指定名称的Bitmap
	 */
	private static Bitmap get(String key) {
		if(null == key){
			return null;
		}
		// imgCache is checked before cache, although a key only ever lands in one of them.
		if(imgCache.containsKey(key)){
			return imgCache.get(key);
		}else if (cache.containsKey(key)){
			return cache.get(key);
		}
		return null;
	}

	/**
	 * 加载指定的图片
	 * 
	 * @param key
	 */
	public static Bitmap load(String key) {
		// This is the lock removeAll also takes; because Java locks are reentrant, the low-memory
		// removeAll inside readImage does not deadlock here.
		synchronized (cache) {
			if (null == key) {
				return null;
			}
			Bitmap b = get(key);
			if (null != b) {
				return b;
			}
			// A failed decode returns null and stores nothing, so the next load of that key tries
			// again.
			b = readImage(key);
			if (null != b) {
				if (null == imgNameSet){
					imgNameSet = new HashSet();
					for(int i = 0;i < imgs.length;i ++){
						imgNameSet.add(imgs[i]);
					}
				}
				if(imgNameSet.contains(key)){
					imgCache.put(key, b);
				}else{
					cache.put(key, b);
				}
			}
			return b;
		}
	}

	/**
	 * 从保存目录或Assets文件夹中加载图片
	 * 
	 * @param key
	 *            图片文件名
	 */
	public static Bitmap readImage(String key) {
		// Under low memory all non-pinned bitmaps are dropped from the cache before decoding.
		ActivityManager activityManager = (ActivityManager) Base.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
	    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo(); 
	    activityManager.getMemoryInfo(memInfo);
	    // Under low memory, every bitmap in cache is dropped before decoding, while those in
	    // imgCache are kept.
	    if (memInfo.lowMemory) {
	    	removeAll();
	    	System.gc();
	    }
		InputStream is = null;
		try {
			File file = new File(Config.getSaveRoot(),key);
			// A downloaded file shadows a bundled asset of the same name.
			if(file.exists()){
				is = new FileInputStream(file);
			}else{
				is = Base.getInstance().getAssets().open("image/"+key);
			}
			if (is == null) {
				return null;
			}
			if (null == rgb8888NameSet){
				rgb8888NameSet = new HashSet();
				for(int i = 0;i < RGB_8888.length;i ++){
					rgb8888NameSet.add(RGB_8888[i]);
				}
			}
			Bitmap bitmap;
			BitmapFactory.Options opts;
			// For a 1920x1080 image, ARGB_8888 takes 4 bytes per pixel (about 8.3 MB), while
			// RGB_565 takes 2 (about 4.1 MB).
			if(rgb8888NameSet.contains(key)){
				opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(is, null, opts);
			}else{
				opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(is, null, opts);
			}
			return bitmap;
		} catch (Exception e) {
			String error = "" + e.toString();
			Log.e("ImageCache", key + ": " + error);
			return null;
		} finally {
			try {
				// If opening failed, is is still null, and the resulting exception is swallowed
				// here.
				is.close();
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Clears only cache; bitmaps for names in imgs stay in imgCache.
	 */
	public static void removeAll(){
        synchronized (cache) {
			// Not recycled: views may still draw them; the GC frees each once no view holds it.
			cache.clear();
			System.gc();
		}
	}

	
}
