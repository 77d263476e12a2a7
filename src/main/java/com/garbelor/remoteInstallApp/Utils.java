package com.garbelor.remoteInstallApp;

import com.dalsaria.update.util.DeviceInfo;

import java.io.IOException;
import java.net.ServerSocket;

public class Utils {
	private static final Utils singleton = new Utils();

	public static Utils getSingleton() {
		return singleton;
	}

	/** True when a server already listens on the port. */
	public boolean isLocalPortInUse(int port) {
		// Binding is the test, so any failure to bind, not only a busy port, answers true.
		// try-with-resources closes the socket at once.
		try (ServerSocket socket = new ServerSocket(port)) {
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	/** The box's address on its network. */
	public String getLocalIpAddress() {
		// "" when no IPv4 address off the loopback is found.
		return DeviceInfo.getIpAddress();
	}
}
