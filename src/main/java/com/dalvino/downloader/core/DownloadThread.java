/*
 * Downloads one file over HTTP into a memory-mapped local file, resuming from the byte count
 * stored on the entry and retrying with up to three candidate URLs. run() calls download()
 * repeatedly; each call is one attempt that updates the shared DownloadEntry, reports progress and
 * final state through DownloadListener, and stops the loop by setting isInterrupt once the entry
 * is paused, cancelled or completed. After the body is written, the file is checked by length and,
 * when the entry carries an MD5 value, by digest. A failed check or a failed request counts an
 * attempt on entry.tryTimes. Each attempt ends in refreshData, which deletes or persists the entry
 * according to its final status.
 */
package com.dalvino.downloader.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvino.downloader.DownloadConfig;
import com.dalsaria.phrike.core.DownloadManager;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalsaria.phrike.entity.DownloadStatus;
import com.dalvino.downloader.notify.IOExceptionListenManager;
import com.dalvino.downloader.notify.IOExceptionListener;
import com.dalvino.downloader.utilities.UrlUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadThread implements Runnable {
    Request.Builder requestBuilder;
    OkHttpClient mClient;
    Request request;
    /**
     * Kept as a field so the finally block in download() can close its body; a new response
     * replaces it on each attempt.
     */
    Response response;
    private final DownloadListener listener;
    private File destFile;
    private DownloadEntry entry;
    /**
     * Set to true by the paused, cancelled, completed and give-up paths; this is what ends the
     * loop in run().
     */
    private boolean isInterrupt = false;
    private Context context;
    private FileChannel channel;
    private int startPos;
    /**
     * Attempt limit compared against entry.tryTimes, which also picks the URL: attempt numbers 0,
     * 1 and 2 map to url1, url2 and url3.
     */
    private int tryTimes = 3;
    /**
     * Creation time of this thread as a string, sent with every progress report so that all
     * reports from one run share the same value.
     */
    private String longTime;
    private IOExceptionListener reportListener;

    public DownloadThread(Context context, DownloadEntry entry, File destFile, DownloadListener listener) {
        this.context = context;
        this.destFile = destFile;
        this.entry = entry;
        this.listener = listener;
        this.longTime = System.currentTimeMillis() + "";
    }

    @Override
    public void run() {
        // Fetched once per run and possibly null, so every report below goes through a null check
        // or reportLog.
        reportListener = IOExceptionListenManager.getInstance().getListener();

        if (reportListener != null) {
            reportLog(reportListener, "download start " + entry.packName, 3, entry.packName);
        }
        // One download() call per pass; the loop ends when a terminal state sets isInterrupt or
        // entry.tryTimes reaches 3, which the retry paths do by incrementing it.
        while (!isInterrupt && entry.tryTimes < tryTimes) {
            Log.d("test", getClass().getName() + "-----------------" + entry.tryTimes);
            download();
        }
    }

    private void download() {
        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        try {
            // Download start/resume
            entry.status = DownloadStatus.downloading;
            entry.isCancelled = false;
            entry.isPaused = false;
            // Persists the downloading state and cleared flags before any network work, so the
            // stored entry reflects an active download during the transfer.
            DBController.getInstance().newOrUpdate(entry);
            if (!destFile.exists()) {
                // If the target file is gone, a fresh path is taken from the config using url1.
                destFile = DownloadConfig.getConfig().getDownloadFile(entry.url1, null);
            }
            String tempUrl = null;
            //每次重试都新建请求，没有备用地址时在下面用url1
            requestBuilder = null;
            // When url2 or url3 is empty for its attempt, requestBuilder stays null and the check
            // below falls back to url1, so every attempt has a request.
            switch (entry.tryTimes) {
                case 0:
                    tempUrl = UrlUtils.encodeUrl(entry.url1.trim());
                    URL url = new URL(tempUrl.trim());
                    requestBuilder = new Request.Builder().url(url);
                    break;
                case 1:
                    if (!TextUtils.isEmpty(entry.url2)) {
                        tempUrl = UrlUtils.encodeUrl(entry.url2.trim());
                        url = new URL(tempUrl.trim());
                        requestBuilder = new Request.Builder().url(url);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(entry.url3)) {
                        tempUrl = UrlUtils.encodeUrl(entry.url3.trim());
                        url = new URL(tempUrl.trim());
                        requestBuilder = new Request.Builder().url(url);
                    }
                    break;
                default:
                    tempUrl = UrlUtils.encodeUrl(entry.url1.trim());
                    url = new URL(tempUrl.trim());
                    requestBuilder = new Request.Builder().url(url);
                    break;
            }
            Log.d("test", getClass().getName() + "-----lalala-------" + tempUrl + " " + entry.isCancelled + " " + entry.isPaused);
            if (requestBuilder == null) {
                tempUrl = UrlUtils.encodeUrl(entry.url1.trim());
                URL url = new URL(tempUrl.trim());
                requestBuilder = new Request.Builder().url(url);
            }

            // Recorded on the entry so the MD5-failure path can upload the file together with the
            // URL it came from.
            entry.tempUrl = tempUrl;

            // Clamps the offset into range: with currentLength 0 it becomes -1 and is reset to 0;
            // with totalLength 5000 and currentLength 6000 it becomes 5999, which is past 4999, so
            // it is also reset to 0.
            startPos = entry.currentLength - 1;
            if (!(entry.totalLength <= 0) && !(startPos < 0)) {
                if (startPos > entry.totalLength - 1) // 下载完成
                {
                    startPos = 0;
                }
            } else {
                startPos = 0;
            }

            requestBuilder.addHeader("Connection", "close");
            // Resume request; for example, with 1000 bytes already stored it asks for
            // "bytes=1000-". A fresh download sends no Range header and expects a 200 response.
            if(entry.currentLength != 0){
                requestBuilder.addHeader("Range", "bytes="+entry.currentLength+"-");
            }
            // The request bypasses any HTTP cache, so range requests are answered by the server.
            requestBuilder.cacheControl(new CacheControl.Builder().noCache().build());
            request = requestBuilder.get().build();
            Log.e("zxh", "start current:"+entry.currentLength+",total:"+entry.totalLength);

            // Reuses the shared client when the manager has one. Otherwise it builds a client with
            // 5-second timeouts and no retries. That client does not follow redirects, so a 3xx
            // response reaches the error branch below, which logs its Location header.
            if(DownloadManager.mInstance != null && DownloadManager.mInstance.client != null){
                mClient = DownloadManager.mInstance.client;
            }else{
                mClient = new OkHttpClient().newBuilder()
                        .followRedirects(false)
                        .readTimeout(5000, TimeUnit.MILLISECONDS)
                        .connectTimeout(5000, TimeUnit.MILLISECONDS)
                        .writeTimeout(5000, TimeUnit.MILLISECONDS)
                        .retryOnConnectionFailure(false)
                        .build();
            }

            // Sets the download path to mode 644 by running chmod before the response is written.
            comm(destFile.getPath());
            response = mClient.newCall(request).execute();

            int responseCode = response.code();
            // A 206 response continues from currentLength, while a 200 response carries the whole
            // body; any other code is treated as a failed attempt.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == HttpURLConnection.HTTP_OK) {
                if (responseCode == HttpURLConnection.HTTP_OK && entry.currentLength != 0) {
                    //服务器没有按Range续传，发来的是整个文件，从头写入
                    entry.currentLength = 0;
                }
                // 数据总长度
                if (entry.totalLength == 0) {
                    // The total is learned only on the first successful response; the body length
                    // is cast to int.
                    entry.totalLength = (int)response.body().contentLength();
                }
                raf = new RandomAccessFile(destFile, "rw");
                int _totalLen = (int)response.body().contentLength();
                // Map the region after the bytes already downloaded
                channel = raf.getChannel();
                // Maps exactly the bytes this response will deliver, starting after what is
                // already stored. For example, with currentLength 1000 and a 206 body of 4000
                // bytes, the mapping covers bytes 1000 to 5000, and a READ_WRITE map grows the
                // file to that size if needed.
                MappedByteBuffer buf = channel.map(FileChannel.MapMode.READ_WRITE, entry.currentLength, _totalLen);

                byte[] buffer = new byte[1024 * 3];
                int len = -1;
                bis = new BufferedInputStream(response.body().byteStream());
                // The pause and cancel flags on the entry are checked before each read of up to
                // 3072 bytes. The progress callback receives the byte count, not a percentage.
                while (!entry.isCancelled && !entry.isPaused && (len = bis.read(buffer, 0, buffer.length)) != -1) {
                    buf.put(buffer, 0, len);
                    entry.currentLength += len;
                    listener.onDownloadProgressChanged(entry.currentLength);
                }
                bis.close();
                // 校验
                if (entry.currentLength == entry.totalLength || !entry.isPaused && !entry.isCancelled) {
                    // A length mismatch on attempts 0 or 1 deletes the file and counts an attempt;
                    // on the last attempt the check moves on to the MD5 step or to success.
                    if (destFile.length() != entry.totalLength && entry.tryTimes < tryTimes - 1) {
                        reportLog(reportListener, "download length is not the same " + responseCode, 0, entry.packName);
                        resetDownload(entry, destFile);
                    } else if (!TextUtils.isEmpty(entry.md5v)) {
                        String md5tmp = getFileMd5(destFile);
                        // getFileMd5 returns an empty string when hashing fails, which never
                        // equals a non-empty md5v, so that case is handled like a digest mismatch.
                        if (!md5tmp.equals(entry.md5v) && entry.tryTimes < tryTimes - 1) {
                            reportLog(reportListener, "download filed md5 is not the same", 0, entry.packName);
                            resetDownload(entry, destFile);
                        } else if (!md5tmp.equals(entry.md5v)) {
                            reportLog(reportListener, "download filed md5 is not the same", 0, entry.packName);
                            if (reportListener != null) {
                                reportListener.uploadFile(entry.tempUrl, destFile);
                            }
                            resetDownload(entry, destFile);
                            pauseDownloadInAccident();
                        } else {
                            reportLog(reportListener, "download success", 1, entry.packName);
                            
                            entry.progress = 100.00D;
                            entry.status = DownloadStatus.completed;
                        }
                    } else {
                        //上报
                        reportLog(reportListener, "download success", 1, entry.packName);
                        entry.progress = 100.00D;
                        entry.status = DownloadStatus.completed;
                    }
                }
            } else {
                reportLog(reportListener, "download connection return responseCode " + responseCode + " " + response.header("Location"), 0, entry.packName);

                // For example, with tryTimes at 0 or 1 the counter is increased and run() tries
                // again with the next URL; at 2 the download is paused instead.
                if (entry.tryTimes < tryTimes - 1) {
                    isInterrupt = false;
                    entry.tryTimes++;
                } else {
                    pauseDownloadInAccident();
                }
            }

            // A pause is reported only while bytes are still missing, and cancel is checked before
            // completion, so each attempt fires at most one of these callbacks.
            if (entry.isPaused && entry.currentLength != entry.totalLength) {
                entry.status = DownloadStatus.paused;
                listener.onDownloadPaused();
                isInterrupt = true;
            } else if (entry.isCancelled) {
                listener.onDownloadCancelled();
                entry.status = DownloadStatus.cancelled;
                isInterrupt = true;
            } else if (entry.status == DownloadStatus.completed) {
                Log.d("test", getClass().getName() + "----------------下载完成");
                listener.onDownloadCompleted();
                isInterrupt = true;
            }
        } catch (IOException e) {
            Log.d("test", getClass().getName() + "--------------IoException");
            e.printStackTrace();
            if (e != null) {
                reportLog(reportListener, "download IO Exception " + e.getMessage() + ", e.toString() " + e.toString(), 0, entry.packName);
                
                // The disk-space or missing-file case is detected from the exception text.
                // resetDownload adds one to the counter and the decrement cancels it, so the net
                // change is one attempt: for example, 1 becomes 2, then 1, then 2 again.
                if(e.toString().contains("space") || e.toString().contains("No such file")){
                	if (reportListener != null) {
                	    reportListener.onNoMemory(entry);
                	}
                	resetDownload(entry, destFile);//重置，下次下载会走重来逻辑
                	entry.tryTimes--;//重置已计了一次重试，下面只计一次
                }

            }
            if (entry.tryTimes < tryTimes - 1) {
                isInterrupt = false;
                entry.tryTimes++;
            } else {
                pauseDownloadInAccident();
            }
        } catch (Exception e) {
            Log.d("test", getClass().getName() + "--------------Exception");
            e.printStackTrace();
            if (e != null) {
                reportLog(reportListener, "download Exception " + e.getMessage() + ", e.toString() " + e.toString(), 0, entry.packName);
            }
            // Other exceptions retry through resetDownload, which also deletes the partial file
            // and increases tryTimes. The next attempt therefore starts from byte 0.
            if (entry.tryTimes < tryTimes - 1) {
                isInterrupt = false;
                resetDownload(entry, destFile);
            } else {
                pauseDownloadInAccident();
            }
        } finally {
            if(response != null){
                // Releases the HTTP body even when reading stopped early because of a pause or
                // cancel.
                response.body().close();
            }
            try {
                if (bis != null) {
                    bis.close();
                }
                if (raf != null) {
                    raf.close();
                }
                if (channel != null) {
                    channel.close();
                }
            } catch (Exception e) {
            }

            if (entry != null) {
                if (entry.status == DownloadStatus.paused || entry.status == DownloadStatus.cancelled || entry.status == DownloadStatus.completed|| entry.status == DownloadStatus.error) {
                    // Terminal states reset the counter, so a later run starts again from url1.
                    entry.tryTimes = 0;
                }
            }

            // Runs after every attempt, so the stored entry and file path match the outcome of
            // that attempt.
            refreshData(destFile);
        }
    }

    /**
     * Used when attempts are exhausted. The download is marked paused rather than failed, and
     * run() stops.
     */
    private void pauseDownloadInAccident() {
        entry.isPaused = true;
        entry.status = DownloadStatus.paused;
        listener.onDownloadPaused();
        isInterrupt = true;
    }

    /**
     * Discards the partial file and all length state, and counts one attempt. The next attempt
     * sends no Range header and downloads the whole file.
     */
    private void resetDownload(DownloadEntry entry, File desFile) {
        entry.progress = 0;
        entry.currentLength = 0;
        entry.totalLength = 0;
        entry.status = DownloadStatus.downloading;
        entry.tryTimes++;
        if (desFile.exists()) {
            entry.filePath = "";
            desFile.delete();
        }
    }

    /**
     * A cancelled entry keeps its record but loses its progress and file. An error entry is
     * removed from the database together with its file. Any other status is saved with the file's
     * absolute path when the file exists.
     */
    private void refreshData(final File desFile) {
        if (entry.status == DownloadStatus.cancelled) {
            entry.progress = 0;
            entry.currentLength = 0;
            entry.totalLength = 0;
            if (desFile.exists()) {
                entry.filePath = "";
                desFile.delete();
            }
        }else if (entry.status == DownloadStatus.error){
            //删除
            DBController.getInstance().delete(entry);
            if (desFile.exists()) {
                desFile.delete();
            }
        } else {
            if (desFile.exists()) {
                entry.filePath = desFile.getAbsolutePath();
            }
            DBController.getInstance().newOrUpdate(entry);
        }
    }

    /**
     * Does nothing when no report listener is registered.
     */
    private void reportLog(IOExceptionListener listener, String msg, int status, String packageName) {
        if (listener != null) {
            listener.reportProgressLog(longTime, entry, msg,status, packageName);
        }
    }
    
    /**
     * Runs chmod as a separate process and waits for it to exit. Any failure is only printed, so
     * the download continues either way.
     */
    public void comm(String PATH) { 
        try { 
            String command = "chmod 644 " + PATH;  
            Runtime runtime = Runtime.getRuntime(); 
            Process process = runtime.exec(command);
            process.waitFor();
            process.destroy();
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
    } 

    /**
     * Hashes the file in 10 KB chunks and returns lowercase hex, or an empty string if any step
     * throws.
     */
    private static String getFileMd5(File file) {
        String value = "";
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[1024 * 10];
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] resultByteArray = digest.digest();
            StringBuffer str = new StringBuffer();
            for (byte tmp : resultByteArray) {
                // Masks the signed byte to 0 to 255 and pads to two digits: a byte of 10 gives
                // "a", which becomes "0a", and a byte of -1 gives "ff".
                int number = tmp & 0xff;
                String hex = Integer.toHexString(number);
                if (hex.length() == 1) {
                    str.append("0");
                }
                str.append(hex);
            }
            return str.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e2) {
                }

            }
        }
        return value;
    }

    /**
     * Callbacks run on this download thread. The progress callback passes the number of bytes
     * written so far.
     */
    interface DownloadListener {
        void onDownloadCompleted();

        void onDownloadProgressChanged(int progress);

        void onDownloadCancelled();

        void onDownloadPaused();
    }
}
