/*
 * Compares version strings character by character, so "10.0" sorts before "9.0".
 */
package com.garbelor.utils;

public class VerNameCheck {
	public int compare(String v1,String v2){
		return v1.compareTo(v2);
	}
}
