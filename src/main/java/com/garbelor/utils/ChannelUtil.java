/*
 * Resolves the app's channel through Walle, falling back to "znds", and sets two static flags when
 * the channel is in one of two fixed lists. initChannel must run before getChannel or the flags
 * are read. The flags are never reset to false.
 */
package com.garbelor.utils;

import android.content.Context;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtil {
	private static String channel;
	/**这些渠道直接去掉排序功能**/
	private static String removeOne[]={"baofeng","taijie","fengxing","huawei"};
	/**这些渠道去掉扫雷游戏，包括下载声音**/
	private static String removeTwo[] = {"letv","migu","pptv","hisense","skyworth"};
	public static Boolean isRemoveOne = false;
	public static Boolean isRemoveTwo = false;
	
	
	
	public static void initChannel(Context context){
		// walle
    	ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
		// The fallback "znds" applies when there is no channel info or its channel is null, so
		// channel is never null after this.
		if(channelInfo==null||channelInfo.getChannel()==null) {
			channel="znds";
		}else channel =  channelInfo.getChannel();

		
		for (int i = 0; i < removeOne.length; i++) {
			if(channel.equals(removeOne[i])){
				isRemoveOne = true;
				// Returning early means a channel can set at most one flag, and a match in
				// removeOne skips the removeTwo check.
				return;
			}
		}
		
		for (int i = 0; i < removeTwo.length; i++) {
			if(channel.equals(removeTwo[i])){
				isRemoveTwo = true;
				break;
			}
		}
	}
	public static String getChannel(){
		return channel;
	}
	
}
