/*
 * Accepts multipart uploads, saves each file part into SDPATH.SD_PATH and hands the saved APK
 * either to RemoteActivity or to the system installer. handle rejects non-multipart requests with
 * 403, makes sure the directory exists, parses the request and answers "ok" once parsing finishes.
 * Each file part is then written and handled on its own thread, so the reply does not wait for
 * installation. Form fields are skipped.
 */
package com.garbelor.remoteInstallApp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;

import com.garbelor.RemoteActivity;
import com.garbelor.utils.SDPATH;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.httpserv.HttpServFileUpload;
import org.apache.commons.fileupload.httpserv.HttpServRequestContext;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * @ClassName: FileUpHandler
 */
public class FileUpHandler implements HttpRequestHandler {

	private Application app;

	private SharedPreferences mySharedPreferences;

	public FileUpHandler(Application app) {

		// Same "test" preferences file that AppInstallOrUnInstallReceiver reads; only
		// "isRemotepage" is used here.
		mySharedPreferences = app.getSharedPreferences("test",
				Activity.MODE_PRIVATE);

		this.app = app;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {

		boolean isMultipart = HttpServFileUpload
				.isMultipartContent(request);
		if (!isMultipart) {

			response.setStatusCode(HttpStatus.SC_FORBIDDEN);
			return;
		}

		File uploadFileDir = new File(SDPATH.SD_PATH);

		if (!uploadFileDir.exists()) {
			uploadFileDir.mkdir();
		}

		if (uploadFileDir.isDirectory()) {

			// Status starts at 200 and becomes 400 only if parsing throws; errors on the per-file
			// threads never reach the response.
			response.setStatusCode(HttpStatus.SC_OK);

			try {

				processFileUpload(request, uploadFileDir);

				response.setEntity(new StringEntity("ok", "UTF-8"));

			} catch (Exception e) {
				response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
			}

		} else {
			response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
		}

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void processFileUpload(HttpRequest request, File uploadFileDir)
			throws Exception {

		// Parts up to 1048576 bytes (1 MiB) stay in memory; larger ones go to temporary files in
		// the upload directory.
		DiskFileItemFactory factory = new DiskFileItemFactory(1048576,
				uploadFileDir);

		HttpServFileUpload httpServFileUpload = new HttpServFileUpload(factory);

		// parseRequest reads the whole body before any file part is processed.
		List fileItemList = httpServFileUpload
				.parseRequest(new HttpServRequestContext(request));
		Iterator it = fileItemList.iterator();

		while (it.hasNext()) {

			FileItem fileItem = (FileItem) it.next();
			if (!fileItem.isFormField()) {
				processUploadedFile(fileItem, uploadFileDir);
			}

		}

	}

	private void processUploadedFile(final FileItem fileItem,
			final File uploadDir) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				String fileName = fileItem.getName();
				// 只取文件名，防止写到上传目录之外
				File file = new File(uploadDir, new File(fileName).getName());

				// 手机外置存储权限获取
				if (SDPATH.sdcardExist && SDPATH.sdCardPer) {
				} else {
					try {
						String[] exec = { "chmod", "777", file.getPath() };
						Process process = Runtime.getRuntime().exec(exec);
						process.waitFor();
						process.destroy();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				try {

					fileItem.write(file);
					String filePath = file.getAbsolutePath();

					// Empty string when the archive cannot be parsed.
					String packageName = TestUtils.getUninstallApkInfo(
							app, filePath);

					// An APK older than the installed copy goes to RemoteActivity only when
					// "isRemotepage" is true; in every other case, including older APKs outside
					// the remote page, the file is installed directly.
					if (TestUtils.isOlderApk(app, filePath)
							&& mySharedPreferences.getBoolean("isRemotepage",
									false)) {

						// RemoteActivity.mHandler receives the package name and path under
						// "mPackageName" and "path".
						Message mMessage;
						mMessage = new Message();
						mMessage.what = RemoteActivity.MSG_OLDER_APK;

						mMessage.getData().putString("mPackageName",
								packageName);
						mMessage.getData().putString("path", filePath);

						RemoteActivity.mHandler.sendMessage(mMessage);

					}

					else {

						try {
							String[] exec = { "chmod", "777", file.getPath() };
							Process process = Runtime.getRuntime().exec(exec);
							process.waitFor();
							process.destroy();
						} catch (Exception e) {
							e.printStackTrace();
						}

						install(file);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();

	}

	/**
	 * 调用系统安装APK
	 * 
	 * @param file
	 */
	private void install(File file) throws IOException {

		// Started from the Application context, which has no task of its own, hence the NEW_TASK
		// flag below.
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// 千万不要少设置这句
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);

	}

}
