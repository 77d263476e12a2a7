/*
 * Serves static web content from the app's assets under html/ for any request path. contentType
 * maps the request URI to an asset path and stores the MIME type in a field, which handle then
 * attaches to the response. Any failure to open the asset answers 404.
 */
package com.garbelor.remoteInstallApp;

import android.app.Application;

import com.garbelor.util.Tool;

import java.io.InputStream;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class CommonHandler implements HttpRequestHandler {
	private Application app;

	public CommonHandler(Application app) {
		this.app = app;
	}

	// 输出类型
	private String contentType;

	public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
		try {
			String filePath = contentType(request.getRequestLine().getUri());
			InputStream is = app.getAssets().open(filePath);
			InputStreamEntity entity = new InputStreamEntity(is, is.available());
			entity.setContentType(contentType);
			response.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
		}
	}

	/**
	 * 
	 * 	由{@link #handle(HttpRequest, HttpResponse, HttpContext)}调用
	 * 根据请求路径选择assets中的文件，并按文件类型设置输出类型
	 * 
	 * @param path
	 * @return assets中的文件路径
	 */
	private String contentType(String path) {
		int length = path.length();
		// A length of 1 is the bare "/" root, which picks one of two index pages by
		// Tool.isLunarSetting().
		if (length == 1) {
			contentType = "text/html";
			if (Tool.isLunarSetting()) {
				return "html/index.html";
			} else {
				return "html/index-e.html";
			}
		}

		if (length > 0 && path.charAt(0) == '/') {
			path = path.substring(1);
		}

		// Substring tests run in this order, so "/a.css" yields "html/a.css" as text/css and
		// "/x.json" matches ".js" as text/javascript.
		if (path.contains(".css")) {
			contentType = "text/css";
		} else if (path.contains(".png")) {
			contentType = "image/png";
		} else if (path.contains(".js")) {
			contentType = "text/javascript";
		} else {
			contentType = "text/html";
		}

		return "html/" + path;
	}
}
