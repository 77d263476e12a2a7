/*
 * Finds APK archives under a folder and turns them into display data. scanAllApkFiles walks the
 * folder tree depth-first and appends a FileBean for each readable, non-empty file whose name ends
 * in ".apk", in any case. getFileApkInfos then parses each archive with PackageManager. It loads
 * the icon and label through a Resources object built over that archive's own AssetManager and
 * returns one ApkBean per archive. getFileApkInfos empties the FileBean list it is given.
 */
package com.garbelor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.garbelor.stbusb.bean.ApkBean;
import com.garbelor.stbusb.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FileHelper {
    // 获取文件的路径
    public static String getFilePath(File file) {
        if (file == null) {
            return null;
        }
        try {

            // The canonical path resolves ".." and symbolic links; if that throws, the absolute
            // path is used instead.
            return file.getCanonicalPath();
        } catch (Exception e) {
            return file.getAbsolutePath();
        }

    }

    // 查找文件夹中的所有apk文件
    public static ArrayList<FileBean> scanAllApkFiles(String path, ArrayList<FileBean> apklist) {
        // Results are appended to the caller's list, and that same list is returned.
        if (apklist == null) {
            return null;
        }
        File file = null;
        try {
            File folder = new File(path);
            File[] files = folder.listFiles();
            // listFiles gives null when the path is not a readable directory. Only the top-level
            // call returns that null; recursive calls ignore their return value, so an unreadable
            // subfolder is skipped.
            if (files == null) {
                return null;
            }
            for (int i = 0; i < files.length; i++) {
                file = files[i];
                if (!file.exists() || !file.canRead()) {
                    continue;
                }
                if (file.isDirectory()) {
                    // Subfolder results go into the same apklist, so entries come out depth-first
                    // in listFiles order.
                    scanAllApkFiles(file.getPath(), apklist);
                } else {
                    if (isApkFile(file)) {
                        FileBean bean = new FileBean();
                        bean.setFileLength(file.length());// 文件大小
                        bean.setPath(getFilePath(file));// 文件路径
                        bean.setFileName(file.getName());// 文件名字
                        bean.setFile(file);
                        apklist.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the scan of the current folder but keeps the entries already
            // added.
            e.printStackTrace();
            Log.e("xcc", "printStackTrace");
        }
        return apklist;
    }

    // 获取所有的Apk数据
    public static ArrayList<ApkBean> getFileApkInfos(Context context, ArrayList<FileBean> apkFiles) {
        // Holds the paths already turned into ApkBeans, so a path listed twice yields a single
        // entry.
        Set<String> realList = new HashSet<String>();
        if (apkFiles == null) {
            return null;
        }
        ArrayList<ApkBean> apkArrays = null;
        try {
            PackageManager pm = context.getPackageManager();
            apkArrays = new ArrayList<ApkBean>();
            for (FileBean FileBean : apkFiles) {
                // getPackageArchiveInfo gives null for files that cannot be parsed as a package,
                // and those files are skipped.
                PackageInfo info = pm.getPackageArchiveInfo(FileBean.getPath(),
                        PackageManager.GET_ACTIVITIES);
                if (info != null && !realList.contains(FileBean.getPath())) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    Resources res = getResource(context, FileBean.getPath());

                    ApkBean apkBean = new ApkBean();
                    try {
                        // icon and labelRes are resource ids inside the archive, so they must be
                        // read through the archive's own Resources, not the app's.
                        apkBean.setIcon(res.getDrawable(appInfo.icon));// 图标
                        apkBean.setLabel(res.getText(appInfo.labelRes));// 安装文件名字
                    } catch (Exception e) {
                        // 读不出图标或名字的安装包跳过，继续下一个
                        e.printStackTrace();
                        // The finally block still runs before continue moves to the next archive.
                        continue;
                    } finally {
                        // The per-archive AssetManager is closed once icon and label are read.
                        res.getAssets().close();// 关闭流
                    }
                    apkBean.setPackName(appInfo.packageName);// 包名
                    apkBean.setVersionName(info.versionName);// 版本名字
                    apkBean.setFileLength(FileBean.getFileLength());// 文件大小
                    apkBean.setFilePath(FileBean.getPath());// 文件路径
                    apkBean.setFileName(FileBean.getFileName());//文件名字
                    apkArrays.add(apkBean);
                    // A path is recorded only after its bean is added, so a failed path is tried
                    // again if it appears again.
                    realList.add(FileBean.getPath());
                }
            }
            realList.clear();//清除原有数据
            // The caller's FileBean list is emptied here, so it cannot be reused after this call.
            apkFiles.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when apkFiles is null; if an exception stops the loop, returns the beans
        // built so far.
        return apkArrays;
    }

    /**
     * @param context
     * @param downFile
     * @return 获取资源res对象
     */
    public static Resources getResource(Context context, String downFile) {
        AssetManager assetManager = createAssetManager(downFile);
        return new Resources(assetManager, context.getResources()
                .getDisplayMetrics(), context.getResources().getConfiguration());
    }

    /**
     * @param downFile
     * @return 返回AssetManager，失败时返回null
     */
    private static AssetManager createAssetManager(String downFile) {
        AssetManager assetManager = null;
        try {
            // AssetManager's constructor and addAssetPath are not public API, so both are reached
            // by reflection; any failure returns null.
            assetManager = AssetManager.class.newInstance();
            AssetManager.class.getDeclaredMethod("addAssetPath", String.class)
                    .invoke(assetManager, downFile);
        } catch (Throwable e) {
            e.printStackTrace();
            assetManager = null;
        }
        return assetManager;
    }

    // 判断是否为apk文件
    public static boolean isApkFile(File file) {
        // Zero-length files are rejected before their names are checked.
        if (file != null && file.length() > 0) {
            return isApkFile(file.getName());
        }
        return false;
    }

    // 判断文件是否为apk文件
    public static boolean isApkFile(String path) {
        boolean rerurnFlag = false;
        if (path == null || path.length() <= 0) {
            return rerurnFlag;
        }
        try {
            // Only the text after the last dot is checked; e.g. "game.APK" matches, but
            // "game.apk.bak" and "apk" do not.
            int index = path.lastIndexOf(".");
            if (index != -1) {
                rerurnFlag = path.substring(index + 1).equalsIgnoreCase("apk");
            }
        } catch (Exception e) {
        }
        return rerurnFlag;
    }

}
