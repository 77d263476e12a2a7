/*
 * Deletes an app's data folders through a chain of calls: path+pkg itself, then shared_prefs,
 * files and cache, then /sdcard/<pkg>. The cache step runs only when external storage is mounted.
 * Each step calls the next, and every deletion goes through deleteFilesByDirectory, which adds
 * each deleted entry's length into the static size. cleanDatabases resets size at its start. The
 * caller gets that static total; the sums passed along in the size parameters are only logged.
 * Because size is shared, calls must not overlap.
 */
package com.garbelor.utils;

import android.os.Environment;
import android.util.Log;

import com.ixrivo.view.Xiezai_Dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/*
 *本类用于清除数据
 */
public class Xiezai_DataCleanManager {
	
	static long size=0;
	
	public static long cleanDatabases(Xiezai_Dialog xiezai_Dialog,String path,String pkg_string,ArrayList<HashMap<String, Object>> prepack) {
		size=0;
		// Path and package are joined with no separator, so path must end with "/".
		File file=new File(path+pkg_string);
		long size0=file.length();
		Log.e("1",""+size0);
		deleteFilesByDirectory(new File(path+pkg_string));
		 long size1 = cleanSharedPreference(xiezai_Dialog,path,pkg_string,size0);
		return size1;
	}

	public static long cleanSharedPreference(Xiezai_Dialog xiezai_Dialog,String path,String pkg_string,long size1) {
		File file=new File(path+pkg_string+"/shared_prefs");
		long size2=file.length();
		Log.e("2",""+size2);
		deleteFilesByDirectory(new File(path+pkg_string+"/shared_prefs"));
		long size3 = size1+size2;
		 long size4 = cleanFiles(xiezai_Dialog,path,pkg_string,size3);
		return size4;
	}

	public static long cleanFiles(Xiezai_Dialog xiezai_Dialog,String path,String pkg_string,long size3) {
		long size4=0;
		File file=new File(path+pkg_string+"/files");
		long size5=file.length();
		Log.e("3",""+size5);
		deleteFilesByDirectory(new File(path+pkg_string+"/files"));
		size4 = size3+size5;
		long size6 = cleanExternalCache(xiezai_Dialog,path,pkg_string,size4);
		return size6;
	}

	public static long cleanExternalCache(Xiezai_Dialog xiezai_Dialog,String path,String pkg_string,long size4) {
		long size6=size4;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file=new File(path+pkg_string+"/cache");
			long size7=file.length();
			Log.e("4",""+size7);
			deleteFilesByDirectory(new File(path+pkg_string+"/cache"));
			size6 = size4+size7;
		}
		long size8 = cleanExternal_data(xiezai_Dialog,path,pkg_string,size6);
		return size8;
	}
	
	public static long cleanExternal_data(Xiezai_Dialog xiezai_Dialog,String path,String pkg_string,long size6){
		File file=new File("/sdcard/"+pkg_string);
		long size9=file.length();
		Log.e("5",""+size9);
		// size10 is the static running total built up since cleanDatabases reset it, not just this
		// folder's size.
		long size10=deleteFilesByDirectory(new File("/sdcard/"+pkg_string));
		// deleteFilesByDirectory already tries to delete this folder; this call repeats the
		// attempt.
		new File("/sdcard/"+pkg_string).delete();
		 Log.e("5",size9+"..."+size10+"..."+pkg_string);
		 return size10;
	}
	private static long deleteFilesByDirectory(File directory) {

		if (directory.isFile()) {

			// The length is counted whether or not the delete below succeeds, since delete's
			// result is ignored.
			size += directory.length();

			directory.delete();
			return size;

		} else if (directory.isDirectory()) {

			File[] files = directory.listFiles();

			// 空文件夹

			if (files == null || files.length == 0) {
				size += directory.length();

				// An empty or unlistable directory is counted and deleted directly, without
				// recursing.
				directory.delete();
				return size;
			}

			// 删除子文件夹和子文件

			for (int i = 0; i < files.length; i++) {

				// Children are deleted first because File.delete removes a directory only when it
				// is empty.
				deleteFilesByDirectory(files[i]);

			}

			size += directory.length();
			directory.delete();
		}
		Log.e("size....:",""+size);
		// Returns the shared running total rather than this subtree's size; recursive callers
		// ignore the value.
		return size;
	}

}
