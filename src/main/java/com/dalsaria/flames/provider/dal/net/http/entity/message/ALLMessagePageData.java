/*
 * Gson model for one message page, with JSON keys mapped through SerializedName. The boxed numeric
 * fields can tell an absent key from zero, and their getters take a fallback. The list getter
 * never returns null.
 */
package com.dalsaria.flames.provider.dal.net.http.entity.message;

import com.dalsaria.flames.provider.dal.net.http.entity.market.DalviNo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  消息集合
 */

public class ALLMessagePageData implements Serializable {

    /**
     * 角标功能相关
     */
    public final static String MESSAGE_OFF_YES = "1";
    public final static String MESSAGE_OFF_NO = "0";
    /**
     * switchOn对应的整型获取值
     */
    public final static int SWITCH_ON = 1;
    public final static int SWITCH_OFF = 0;

    @SerializedName("switch_time")
    private Integer switchTime;
    @SerializedName("switch_on")
    private Integer switchOn;
    @SerializedName("onoff")
    private String messageOff;
    @SerializedName("items")
    private List<MessageData> messageList;
    @SerializedName("dbscinfo")
    private DalviNo dalviNo;

    /**
     * Returns defaultValue when the key was missing. Example: getSwitchTime(30) gives 30 for a
     * page without "switch_time".
     */
    public int getSwitchTime(int defaultValue) {
        return switchTime != null ? switchTime : defaultValue;
    }

    /**
     * Compare the result with SWITCH_ON and SWITCH_OFF; getSwitchOn(SWITCH_OFF) gives 0 when
     * "switch_on" is absent.
     */
    public int getSwitchOn(int defaultValue) {
        return switchOn != null ? switchOn : defaultValue;
    }

    public String getMessageOff() {
        return messageOff;
    }

    /**
     * The empty list made for a null field is not stored, so adding to it leaves the page
     * unchanged; callers that change the list must call setMessageList.
     */
    public List<MessageData> getMessageList() {
        return messageList == null ? new ArrayList<MessageData>() : messageList;
    }

    public void setMessageList(List<MessageData> messageList) {
        this.messageList = messageList;
    }

    public DalviNo getDalviNo() {
        return dalviNo;
    }
}
