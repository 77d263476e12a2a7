package com.dalsaria.update.bean;

import java.io.Serializable;

/**
 * Built from the DES-decrypted JSON in DataBeanParser. The public field names match the JSON keys
 * listed below.
 */
public class ApkMessage implements Serializable {

    /**
     * update :  是否更新
     * update_log :  更新内容相关信息
     * new_version :   版本名称
     * update_mdl :   更新模式
     * is_mkt_upt :   商城是否更新
     * detail_url :   盒子更新详情地址
     * channel
     * appkey
     * appid
     * app_name
     * size
     * apk_url
     * md5v
     * content_length
     * reurl
     * reurl2
     */

    public String update;
    public String update_log;
    public String new_version;
    public String update_mdl;
    public String is_mkt_upt;
    public String detail_url;
    public String channel;
    public String appkey;
    public String appid;
    public String app_name;
    public String size;
    public String apk_url;
    public String md5v;
    public int content_length;
    public String reurl;
    public String reurl2;
    public String update_time;
    /**
     * Alternate download source, used by DownloadManagers.downLoad only when downDbMarket is true;
     * it must be non-null then.
     */
    public Dalvino dalvino;
    public int code;

    public int getCode() {
        return code;
    }

    public String getUpdate() {
        return update;
    }

    public String getNewVersion() {
        return new_version;
    }

    public String getSize() {
        return size;
    }

    public String getUpdateLog() {
        return update_log;
    }

    public String getUpdateMdl() {
        return update_mdl;
    }

    public String getIsMktUpt() {
        return is_mkt_upt;
    }

    public String getDetail_url() {
        return detail_url;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing ApkMessage.
     */
    public class Dalvino implements Serializable {
        /***
         * "dalvino": {
         * "appid": "0",
         * "dbsc_downurl": 下载地址,
         * "md5v": "f1dcd87d7d0731bf42e0345f2106ebcf",
         * "reurl": 备用下载地址,
         * "reurl2": 备用下载地址2,
         * "content_length": 1823355
         * },
         */
        public String appid;
        public String dbsc_downurl;
        public String md5v;
        public String reurl;
        public String reurl2;
        public int content_length;
    }
}
