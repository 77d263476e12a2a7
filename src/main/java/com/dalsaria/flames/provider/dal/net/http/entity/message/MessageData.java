/*
 * Gson and Serializable model for one message. Most fields take their JSON key from the field
 * name, and typeId is mapped from "typeid". The group under "for type==7" carries app and download
 * details for forced messages. isRead is set by MessageInteractorImpl from the history table and
 * read back through getIsSave. getAppcode and getAppid return a caller-supplied default instead of
 * a missing or bad value.
 */
package com.dalsaria.flames.provider.dal.net.http.entity.message;

import com.dalsaria.flames.provider.dal.util.TextUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  消息实体类
 */

public class MessageData implements Serializable {
    /**
     * Pins the serialization version so copies written by Java serialization stay readable after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Type codes are strings and are compared against the type field as strings. TYPE_FORCE is the
     * code that MessageInteractorImpl filters and always marks unread.
     */
    public static final String TYPE_APP = "1";
    public static final String TYPE_PIC = "2";
    public static final String TYPE_DETAIL = "4";
    public static final String TYPE_FORCE = "7";
    /**
     * The only values MessageInteractorImpl writes into isRead; getIsSave tests for READ_YES, so
     * an unset isRead is not reported as read.
     */
    public static final String READ_YES = "read_yes";
    public static final String READ_NO = "read_no";

    /**
     * 消息类型
     */
    private String type;

    /**
     * 标题
     */
    private String title;

    /**
     * 小图
     */
    private String litpic;

    /**
     * 详细内容
     */
    private String details;
    /**
     * 点击动作
     */
    private String opentype;

    /**
     * 点击标识
     */
    private String openid;
    /**
     * 大图
     */
    private String pic;

    private String hui_pic;

    @SerializedName("typeid")
    private String typeId;

    /**
     * 是否已读和存储
     */
    private String isRead;

    // for type==7
    private String small;
    private String mtime;
    private String appid;
    private String appname;
    private String baoming;
    private String download_url;
    private String download_reurl;
    private String download_reurl2;
    private String content_length;
    private String md5v;
    private String appver;
    private String appsize;
    private String appcode;

    // 跳转处理
    private String jumptype;
    private String position;

    /**
     * Parses the string form of the code. For example, "12" gives 12, while null, "" or "1.2" give
     * defaultValue instead of throwing.
     */
    public int getAppcode(int defaultValue) {
        if (appcode == null) return defaultValue;
        try {
            return Integer.parseInt(appcode);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public MessageData() {
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getDownload_reurl() {
        return download_reurl;
    }

    public String getDownload_reurl2() {
        return download_reurl2;
    }

    public String getContent_length() {
        return content_length;
    }

    public String getMd5v() {
        return md5v;
    }

    public String getSmall() {
        return small;
    }

    /**
     * 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 小图
     */
    public String getLitpic() {
        return litpic;
    }

    public String getDetails() {
        return details;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Despite the name, this reports the read flag by comparing isRead with READ_YES.
     */
    public Boolean getIsSave() {
        return TextUtil.isEquals(READ_YES, isRead);
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns defaultValue only when appid is null; an empty string is returned as is.
     */
    public String getAppid(String defaultValue) {
        return appid != null ? appid : defaultValue;
    }

    public String getBaoming() {
        return baoming;
    }

    @Override
    public String toString() {
        return "MessageData{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", litpic='" + litpic + '\'' +
                ", details='" + details + '\'' +
                ", opentype='" + opentype + '\'' +
                ", openid='" + openid + '\'' +
                ", pic='" + pic + '\'' +
                ", hui_pic='" + hui_pic + '\'' +
                ", typeId='" + typeId + '\'' +
                ", isRead=" + isRead +
                ", small='" + small + '\'' +
                ", mtime='" + mtime + '\'' +
                ", appid='" + appid + '\'' +
                ", appname='" + appname + '\'' +
                ", baoming='" + baoming + '\'' +
                ", download_url='" + download_url + '\'' +
                ", download_reurl='" + download_reurl + '\'' +
                ", download_reurl2='" + download_reurl2 + '\'' +
                ", content_length='" + content_length + '\'' +
                ", md5v='" + md5v + '\'' +
                ", appver='" + appver + '\'' +

                ", appsize='" + appsize + '\'' +
                ", appcode='" + appcode + '\'' +
                ", jumptype='" + jumptype + '\'' +
                ", position='" + position + '\'' +
                '}';
    }
}
