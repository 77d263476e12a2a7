/*
 * Sends commands to a single long-lived "su" process, started on the first call and kept in static
 * fields for later calls. Output and exit status are never read, so callers learn nothing about
 * how a command ended.
 */
package com.garbelor.utils;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class Shell {
	private static Process proc=null;
	private static OutputStream procOutputStream;
	private static DataOutputStream procDataOutputStream;
	// 通过持久的su进程执行命令
	public static void execShell(String cmdstr){
		try {
			if(proc==null){
				proc = Runtime.getRuntime().exec("su");
				procOutputStream=proc.getOutputStream();
				procDataOutputStream= new DataOutputStream(procOutputStream);
			}
			procDataOutputStream.writeBytes(cmdstr);
			// The newline ends the command so the shell runs it, and flush pushes it out at once.
			procDataOutputStream.writeBytes("\n");
			procDataOutputStream.flush();
		} catch (Throwable e) {
			Log.e("error","execShell error");
			e.printStackTrace();
		}
	}
}
