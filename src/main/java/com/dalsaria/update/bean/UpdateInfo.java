/*
 * Holds the update check's answer as strings set one field at a time. Update reads the update
 * flag, name and version, size, log, the three download addresses, md5 and length from it; the
 * rest are kept as sent, three of them through differently named getters. DalvinoBean holds a
 * second set of download fields with a package name.
 */
package com.dalsaria.update.bean;

/**
 * The update server's answer, as UpdateInfoParser reads it.
 */
public class UpdateInfo {
    private String appKey;
    private String code;
    private String channel;
    /**
     * "1" makes Update show its dialog; any other value, null included, means no newer version.
     */
    private String update;
    private String dbscDownUrl;
    private String detailUrl;
    /**
     * The dialog title is appName and newVersion joined by a space, e.g. "App 2.1".
     */
    private String appName;
    private String newVersion;
    /**
     * First download address tried; reurl and then reurl2 are the fallbacks when it is empty or
     * fails.
     */
    private String apkUrl;
    /**
     * Shown as text in the dialog, not used for progress.
     */
    private String size;
    /**
     * Shown as the dialog's body text.
     */
    private String updateLog;
    private String updateMdl;
    private String isMktUpt;
    private String fromDb;
    private String updateTime;
    private String appId;
    private String reurl;
    private String reurl2;
    /**
     * Hex digest compared, ignoring case, with the downloaded file's MD5; empty or null skips the
     * check.
     */
    private String md5v;
    private String appIco;
    /**
     * Progress bar maximum when the response gives no length.
     */
    private int contentLength;
    private DalvinoBean dalvino;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getUpdate() {
        return update;
    }

    public void setDbscDownUrl(String dbscDownUrl) {
        this.dbscDownUrl = dbscDownUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateMdl(String updateMdl) {
        this.updateMdl = updateMdl;
    }

    public void setIsMktUpt(String isMktUpt) {
        this.isMktUpt = isMktUpt;
    }

    public void setFromDb(String fromDb) {
        this.fromDb = fromDb;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setReurl(String reurl) {
        this.reurl = reurl;
    }

    public String getReurl() {
        return reurl;
    }

    public void setReurl2(String reurl2) {
        this.reurl2 = reurl2;
    }

    public String getReurl2() {
        return reurl2;
    }

    public void setMd5v(String md5v) {
        this.md5v = md5v;
    }

    public String getMd5v() {
        return md5v;
    }

    public void setAppIco(String appIco) {
        this.appIco = appIco;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setDalvino(DalvinoBean dalvino) {
        this.dalvino = dalvino;
    }

    /** The update mode the server chose ("update_mdl"). */
    public String getUpdateType() {
        return updateMdl;
    }

    /** Whether the server sends the user to the market to update ("is_mkt_upt"). */
    public String getIsUpdate() {
        return isMktUpt;
    }

    /** Whether the answer was synchronised from the market's database ("fromdb"). */
    public String getSynchro() {
        return fromDb;
    }

    /**
     * Same field names as the outer download fields, plus dbPackage; it has setters only.
     */
    public static class DalvinoBean {
        private String dbscDownUrl;
        private String appId;
        private String reurl;
        private String reurl2;
        private int contentLength;
        private String md5v;
        private String dbPackage;

        public void setDbscDownUrl(String dbscDownUrl) {
            this.dbscDownUrl = dbscDownUrl;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setReurl(String reurl) {
            this.reurl = reurl;
        }

        public void setReurl2(String reurl2) {
            this.reurl2 = reurl2;
        }

        public void setContentLength(int contentLength) {
            this.contentLength = contentLength;
        }

        public void setMd5v(String md5v) {
            this.md5v = md5v;
        }

        public void setDbPackage(String dbPackage) {
            this.dbPackage = dbPackage;
        }
    }
}
