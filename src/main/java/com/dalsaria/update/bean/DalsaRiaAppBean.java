package com.dalsaria.update.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response to the BlankDoor request. BlankDoor and DownloadManagers.down read only the first list
 * entry, so the list must be non-empty before get(0).
 */
public class DalsaRiaAppBean implements Serializable{

    /**
     * "list" : [ {
     "appid" : "120563",
     "appico" : 图标地址,
     "apptitle" : "影视大全",
     "baoming" : "com.mobixi.mobixi",
     "appcode" : "108",
     "md5v" : "2b334d11edff74d750099b358518866c",
     "content_length" : "13347237",
     "reurl" : 备用下载地址,
     "reurl2" : 备用下载地址2
     } ],
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * appid : 120563
         * appico : 图标地址
         * apptitle : 影视大全
         * baoming : com.mobixi.mobixi
         * appcode : 108
         * md5v : 2b334d11edff74d750099b358518866c
         * content_length : 13347237
         * reurl : 备用下载地址
         * reurl2 : 备用下载地址2
         */

        private String dburl;
        private String appid;
        private String appico;
        private String apptitle;
        private String baoming;
        /**
         * appcode and content_length arrive as strings. BlankDoor compares appcode through
         * Integer.parseInt, so a non-numeric value throws there.
         */
        private String appcode;
        private String md5v;
        private String content_length;
        private String reurl;
        private String reurl2;

        public String getAppid() {
            return appid;
        }

        public String getBaoming() {
            return baoming;
        }

        public String getAppcode() {
            return appcode;
        }

        public String getApptitle() {
            return apptitle;
        }

        public String getMd5v() {
            return md5v;
        }

        public String getAppico() {
            return appico;
        }

        public String getReurl() {
            return reurl;
        }

        public String getReurl2() {
            return reurl2;
        }

        public String getDburl() {
            return dburl;
        }

        public String getContent_length() {
            return content_length;
        }
    }
}
