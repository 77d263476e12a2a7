/*
 * Tests whether the app can write to the external-storage download folder. It creates the folder
 * if needed, then writes, flushes and deletes a small probe file in it. It returns true only when
 * the probe file is newly created and written without an IOException; a failed mkdirs or
 * createNewFile gives false.
 */
package com.dalvino.downloader;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD权限检查
 */
public class SDPermission {

    public static boolean checkFsWritable() {
        //创建目录

        String directoryName= Environment.getExternalStorageDirectory().toString()+DownloadConfig.getConfig().folderName;//目录名称
        File directory = new File(directoryName);
        if (!directory.isDirectory()) {
            if (!directory.mkdirs())
                return false;
        }

        //创建临时文件,测试写入功能
        File f = new File(directoryName, "dbmt.txt");
        FileOutputStream outStream = null;
        try {
            // A probe left over from an earlier run is deleted first so that createNewFile can
            // succeed; if createNewFile still returns false, control falls through to return
            // false.
            if (f.exists()) {
                f.delete();
            }
            if (f.createNewFile()) {
                String str="abcdefghi!@#$%^";
                outStream = new FileOutputStream(f);
                outStream.write(str.getBytes());
                outStream.flush();
                outStream.close();
                Log.d("test", "SDPermission: f's length "+f.length());
                f.delete();
                Log.d("test", "SDPermission: it has the permission to write");
                return true;
            }
        } catch (FileNotFoundException e) {
            Log.d("test", "SDPermission: fileNotFoundException");
        } catch (IOException ex) {
            Log.d("test", "SDPermission: IOException");
        } finally {
            // Closes the stream when a write threw before reaching the close inside the try.
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                Log.d("test", "SDPermission: IOException");
            }
        }
        return false;
    }

}
