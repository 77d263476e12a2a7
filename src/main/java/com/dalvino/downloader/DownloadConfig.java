/*
 * Holds the downloader's settings in one lazily created shared instance and picks the local file
 * that a url is downloaded into. getDownloadFile first reuses a path already stored for the url in
 * DBController. Otherwise it chooses a root: external storage under folderName when it is mounted,
 * passes SDPermission's write probe and has more than 200 MB free, or else the app cache
 * directory. It then creates the folder and an empty file there and widens both files' permissions
 * through comm. The chosen root is kept in the static SDCARD_ROOT, so its value is shared across
 * calls.
 */
package com.dalvino.downloader;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalvino.downloader.utilities.FileUtilities;

import java.io.File;
import java.io.IOException;

/**
 * 下载模块的配置
 **/
public class DownloadConfig {

    private int max_download_tasks;
    private int max_download_threads;
    private int min_operate_interval;
    private boolean recoverDownloadWhenStart;
    /**
     * Fallback Context for getDownloadFile when the caller passes null; it must be assigned before
     * such a call reaches a cache-directory branch.
     */
    public static Context context;

    private static String SDCARD_ROOT = "" ;//SD卡存储根
    public final String folderName="/DB_update";//文件夹目录名称

    /**
     * Defaults are two tasks at once, one thread each, an interval of 1000, and recovery of
     * downloads on start.
     */
    private DownloadConfig() {
        max_download_tasks = 2;
        max_download_threads = 1;
        min_operate_interval = 1000;
        recoverDownloadWhenStart = true;
    }

    private static DownloadConfig mConfig = null;
    public static DownloadConfig getConfig() {
        if(mConfig == null) {
            synchronized (DownloadConfig.class) {
                mConfig = new DownloadConfig();
            }
        }
        return mConfig;
    }

    public int getMaxDownloadTasks() {
        return max_download_tasks;
    }

    public int getMinOperateInterval() {
        return min_operate_interval;
    }

    public boolean isRecoverDownloadWhenStart() {
        return recoverDownloadWhenStart;
    }


    public File getDownloadFile(String url, Context context) {
        if (context == null) {
            context = DownloadConfig.context;
        }

        DownloadEntry entry = DBController.getInstance().queryByUrl(url);
        File tempfile;
        // A path saved for this url takes priority, so a resumed download keeps writing to the
        // same file even if storage conditions have changed since.
        if (entry != null && !TextUtils.isEmpty(entry.filePath))
            tempfile = new File(entry.filePath);
        else {
            String sdState = Environment.getExternalStorageState();
            boolean sdcardExist;

            if (!TextUtils.isEmpty(sdState) && sdState.equals(Environment.MEDIA_MOUNTED))
                sdcardExist = true;
            else
                sdcardExist = false;

            boolean sdCardPer=SDPermission.checkFsWritable();
            // SD卡存在
            if (sdcardExist) {
                // getSDFreeSize reports megabytes, so 200L means more than 200 MB free; if it
                // fails it returns 0 and the cache directory is used.
                if (sdCardPer && getSDFreeSize() > 200L) {
                    // 有写权限且空闲空间足够，使用SD卡上的目录
                    SDCARD_ROOT = Environment.getExternalStorageDirectory().toString().trim() + folderName + "/";
                }
                else {
                    // 使用cache目录
                    SDCARD_ROOT = context.getCacheDir().toString() + "/";
                }
            }
            else {
                // 使用cache目录
                SDCARD_ROOT = context.getCacheDir().toString() + "/";
            }

            //目录不存在则创建
            File folder = new File(SDCARD_ROOT);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            //提高文件夹权限
            comm(folder.getPath());
            // The file name is derived from the url by FileUtilities.getMd5FileName and placed
            // inside the root chosen above.
            String newfilename=FileUtilities.getMd5FileName(url);

            tempfile = new File(SDCARD_ROOT, newfilename);
            try {
                // An existing file is kept as it is and not truncated; a failure to create it is
                // only printed, and the File is still returned.
                if (!tempfile.exists())
                    tempfile.createNewFile();
                //提高文件权限
                comm(tempfile.getPath());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempfile;
    }


    /**
     * Makes the path readable by all users (ownerOnly is false) and, for a directory, also
     * executable by all so its entries can be reached; a SecurityException is printed, not thrown.
     */
    public void comm(String path){
        try{
            File file = new File(path);
            file.setReadable(true, false);
            if (file.isDirectory()) {
                file.setExecutable(true, false);
            }
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }

    public long getSDFreeSize() {
        // 取得SD卡文件路径
        File path = null;
        long sdFreeMB = 0;
        try {
            path = Environment.getExternalStorageDirectory();
            // 获取单个数据块的大小(Byte)
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            // 空闲的数据块的数量
            long freeBlocks = sf.getAvailableBlocks();
            // 返回SD卡空闲大小，单位Byte/1024/1024 = MB
            sdFreeMB = (freeBlocks * blockSize) / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdFreeMB;
    }
}
