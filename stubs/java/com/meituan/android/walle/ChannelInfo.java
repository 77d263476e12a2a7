/*
 * Stand-in for Walle's ChannelInfo (the channel reader library is not served here): the channel
 * and extra fields read from the installed apk.
 */
package com.meituan.android.walle;

import java.util.Map;

public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
