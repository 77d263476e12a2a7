/*
 * Static holders for the SD card's presence, permission state and path; they read false and null
 * until assigned.
 */
package com.garbelor.utils;

public class SDPATH {
	public static boolean sdcardExist;
	public static boolean sdCardPer;
	public static String SD_PATH;
}
