/*
 * Static settings used across the app: a 1920x1080 screen size that other classes use to place
 * views, two flags, an action name, and the save directory.
 */
package com.garbelor.config;

import com.garbelor.utils.SDPATH;

public class Config {

	public static int height = 1080;
	public static int width = 1920;
	public static boolean isAdShow=false;
	public static boolean noInstaller=false;
	public static String  SYS_UNINSTALL_ACTION="SYS_UNINSTALL_ACTION";
	public static String getSaveRoot(){
		return SDPATH.SD_PATH;
	}
}
