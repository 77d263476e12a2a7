/*
 * Holds a parsed recommendation response: Gson fills its fields by reflection from JSON keys that
 * match the field names, except the three annotated fields, which map to snake_case keys. The
 * outer object carries a list of app entries plus an int flag, and each entry exposes its string
 * fields through getters only.
 */
package com.garbelor.normalCode.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendAppBean {
    /**
     * Null when the JSON has no applist key, so callers must check it before iterating.
     */
    private List<ApplistBean> applist;
    private int isdisplay;

    public int getIsdisplay() {
        return isdisplay;
    }
    public List<ApplistBean> getApplist() {
        return applist;
    }

    public class ApplistBean {
        private String appid;
        private String title;
        private String appico;
        private String packname;
        private String md5v;
        private String banben;
        private String appcode;
        private String url;
        private String downnum;

        public String getAppid() {
            return appid;
        }
        public String getTitle() {
            return title;
        }
        public String getAppico() {
            return appico;
        }
        public String getPackname() {
            return packname;
        }
        public String getMd5v() {
            return md5v;
        }
        public String getBanben() {
            return banben;
        }
        public String getAppcode() {
            return appcode;
        }
        public String getUrl() {
            return url;
        }
        public String getDownnum() {
            return downnum;
        }

        /**
         * The only field with a setter, so it can be changed after parsing; it stays false unless
         * the JSON carries an isInstall key or setInstall is called.
         */
        private boolean isInstall;

        public boolean isInstall() {
            return isInstall;
        }
        public void setInstall(boolean install) {
            isInstall = install;
        }

        /**
         * Boxed Integer, so a missing key leaves it null rather than 0.
         */
        @SerializedName("content_length")
        private Integer contentLength;

        @SerializedName("download_reurl")
        private String downloadReUrl;
        @SerializedName("download_reurl2")
        private String downloadReUrl2;

        public Integer getContentLength() {
            return contentLength;
        }

        public String getDownloadReUrl() {
            return downloadReUrl;
        }

        public String getDownloadReUrl2() {
            return downloadReUrl2;
        }
    }
}
