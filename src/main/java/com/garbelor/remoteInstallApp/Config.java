package com.garbelor.remoteInstallApp;

/**
 * @ClassName: Config
 */
public class Config {
	/**
	 * Starting port only; WebServer may move up to five ports higher if it is taken.
	 */
	public static int PORT = 4321;// web server port
	/**
	 * WebServer sets this to "ip:port" once it picks a port, and it keeps its initial value until
	 * then.
	 */
	public static String sip = "";
}
