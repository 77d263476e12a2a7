package com.dalsaria.update.util;

import android.content.Context;

import com.dalsaria.update.bean.ApkMessage;
import com.dalsaria.update.bean.DalsaRiaAppBean;
import com.dalvino.downloader.DownloadConfig;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.db.DBController;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;

import java.io.File;

public class DownloadManagers {


    /**
     * Returns false without queuing when checkType has already installed a complete file for the
     * id. Otherwise it adds a new entry and returns true.
     */
    public static boolean downLoad(Context context, ApkMessage apkMessage, boolean downDbMarket) {

        if (downDbMarket) {
            if (checkType(context, apkMessage.dalvino.appid))
                return false;
            DownloadEntry entry = new DownloadEntry(apkMessage.dalvino.appid, apkMessage.dalvino.dbsc_downurl, apkMessage.dalvino.reurl, apkMessage.dalvino.reurl2, apkMessage.dalvino.md5v, apkMessage.dalvino.content_length);
            DownloadManager.getInstance(context).add(entry);
        } else {
            if (checkType(context, apkMessage.appid))
                return false;
            DownloadEntry entry = new DownloadEntry(apkMessage.appid, apkMessage.apk_url, apkMessage.reurl, apkMessage.reurl2, apkMessage.md5v, apkMessage.content_length);
            DownloadManager.getInstance(context).add(entry);
        }
        return true;
    }


    public static boolean down(Context context, DalsaRiaAppBean dalsaRiaAppBean) {
        String id;
        // App id "463" is stored under id "0", so its state lookup and download record both use
        // "0".
        if (dalsaRiaAppBean.getList().get(0).getAppid().equals("463")) {
            id = "0";
        } else {
            id = dalsaRiaAppBean.getList().get(0).getAppid();
        }
        if (checkType(context, id))
            return false;
        // Uses only the first list entry, so the caller must make sure the list is not empty.
        DownloadEntry entry = new DownloadEntry(id, dalsaRiaAppBean.getList().get(0).getDburl(),
                dalsaRiaAppBean.getList().get(0).getApptitle(),
                dalsaRiaAppBean.getList().get(0).getAppico(),
                dalsaRiaAppBean.getList().get(0).getBaoming(),
                dalsaRiaAppBean.getList().get(0).getMd5v(),
                dalsaRiaAppBean.getList().get(0).getContent_length(),
                dalsaRiaAppBean.getList().get(0).getReurl(),
                dalsaRiaAppBean.getList().get(0).getReurl2());
        DownloadManager.getInstance(context).add(entry);
        return true;
    }


    /**
     * 已下载完整的安装包直接安装并返回true，失效的记录会被删除
     */
    public static boolean checkType(Context context, String appid) {
        DownloadStatus curDownloadStatus = DBController.getInstance(context).findState(appid);

        // Switching on a null status throws NullPointerException, so findState must return a value
        // for unknown ids too. Any status other than completed or error leaves the record
        // untouched and returns false.
        switch (curDownloadStatus) {
            case completed:
                DownloadEntry entity = DownloadManager.getInstance(context).queryDownloadEntry(appid);
                if (entity != null) {
                    File file = DownloadConfig.getConfig().getDownloadFile(entity.url, context);
                    // A completed record counts only if the file exists and its length equals
                    // totalLength. Otherwise the record is deleted so the caller can queue a fresh
                    // download.
                    if (file.exists() && file.length() == entity.totalLength) {
                        PackageUtil.install(context, file);
                        return true;
                    }
                    DownloadManager.getInstance(context).deleteDownloadEntry(true, entity.url, appid);
                }
                System.out.println(" delete recode ");
                break;
            // Error records are deleted so the caller can add the same id again.
            case error:
                DownloadEntry entity2 = DownloadManager.getInstance(context).queryDownloadEntry(
                        appid);
                if (entity2 != null) {
                    DownloadManager.getInstance(context).deleteDownloadEntry(true, entity2.url, appid);
                }
                break;
        }
        return false;
    }
}
