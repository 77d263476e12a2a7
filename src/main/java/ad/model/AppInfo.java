/*
 * Serializable record of one app: id, package name, APK digest, validity window, type, rank,
 * display texts, size, version, label and status flags, with key names for six of them. The fields
 * are public and mostly primitive, so unset numbers read as 0 rather than null. Only package,
 * digest, state and the two dates have accessors; the other fields are read and written directly.
 */
package ad.model;

import java.io.Serializable;

/**
 * app信息
 */
public class AppInfo implements Serializable {
    /**
     * OPEN_DATE and CLOSE_DATE are "opendate" and "closedate" without underscores, unlike
     * Advertisement's "open_date" and "close_date".
     */
    public static final String APP_PACKAGE = "app_package";
    public static final String APP_MD5 = "app_md5";
    public static final String OPEN_DATE = "opendate";
    public static final String CLOSE_DATE = "closedate";
    public static final String APID = "apid";
    public static final String PUSH_APP = "push_app";

    /**
     * id
     */
    public String apid;

    /**
     * 应用包名
     */
    public String appPackage;

    /**
     * 状态
     */
    public int appState;

    /**
     * apk文件摘要
     */
    public String appMd5;

    /**
     * 开始时间
     */
    public long openDate;

    /**
     * 结束时间
     */
    public long closeDate;

    /**
     * 应用类型
     */
    public int appType;

    /**
     * 排名
     */
    public int appRank;

    /**
     * 应用标题
     */
    public String appTitle;

    /**
     * icon
     */
    public String appIcon;

    /**
     * 签名
     */
    public String appSign;

    /**
     * 地址
     */
    public String appUrl;

    /**
     * 大小
     */
    public int appSize;

    /**
     * 应用名称
     */
    public String appName;

    /**
     * 应用版本
     */
    public String appVersion;

    /**
     * 应用标签
     */
    public String appLabel;

    /**
     * 是否上架
     */
    public int appStatus;

    /**
     * 推送应用
     */
    public int pushApp;

    /**
     * Returns a primitive long; 0 when the date was never set, since the field cannot be null.
     */
    public long getOpenDate() {
        return openDate;
    }

    public int getAppState() {
        return appState;
    }

    public long getCloseDate() {
        return closeDate;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    /**
     * State is a plain int, default 0; appStatus and pushApp are separate int flags with no
     * accessors.
     */
    public void setAppState(int appState) {
        this.appState = appState;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setOpenDate(long openDate) {
        this.openDate = openDate;
    }

    public void setCloseDate(long closeDate) {
        this.closeDate = closeDate;
    }
}
