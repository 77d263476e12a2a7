/*
 * Runs one download entry. The constructor resolves the entry's destination file through
 * DownloadConfig, and start records the state and hands a DownloadThread to the shared executor.
 * The thread reports back through the DownloadListener callbacks, and each callback becomes a
 * Message on the given Handler carrying a DownloadManager code and this same entry object. pause
 * and cancel only set flags on that entry.
 */
package com.dalvino.downloader.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalvino.downloader.DownloadConfig;
import com.dalsaria.phrike.core.DownloadManager;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalsaria.phrike.entity.DownloadStatus;
import com.dalvino.downloader.notify.DataChanger;
import com.dalvino.downloader.utilities.TickTack;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class DownloadTask implements DownloadThread.DownloadListener {

    private DownloadEntry entry;
    private Handler mHandler;
    private ExecutorService mExecutor;
    private File destFile;
    private Context context;

    public DownloadTask(DownloadEntry entry,
                         Handler heHandler,
                         ExecutorService exe, Context context) {
        this.entry = entry;
        mHandler = heHandler;
        mExecutor = exe;
        // Resolving the file here can create the empty destination file and its folder as soon as
        // the task is built.
        destFile = DownloadConfig.getConfig().getDownloadFile(entry.url1, context);
        this.context = context;
    }

    /**
     * 暂停下载
     */
    public void pause() {
        entry.isPaused = true;
    }

    /**
     * 取消下载
     */
    public void cancel() {
        entry.isCancelled = true;
    }

    /**
     * 开启下载任务
     */
    public void start() {
        // A record that is already completed is wiped from the database and DataChanger and reset,
        // then downloaded again without a CONNECTING notice; any other state is first saved as
        // connecting and announced.
        if (DBController.getInstance().findState(entry.id) == DownloadStatus.completed) {
            //移除DataChange状态中的历史下载完成的纪录数据
            entry.reset();
            DBController.getInstance().delete(entry);
            DataChanger.getInstance(context).removeStatus(entry);
        }
        else {
            entry.status = DownloadStatus.connecting;
            DBController.getInstance().newOrUpdate(entry);
            notifyUpdate(entry, DownloadManager.CONNECTING);
        }
        startDownload();
    }

    private void startDownload() {
        // Every start clears the pause flag and assumes range support.
        entry.isPaused = false;
        entry.isSupportRange = true;
        try {
            startSingleThreadDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSingleThreadDownload() {
        DownloadThread downloadThread = new DownloadThread(context, entry, destFile, this);
        mExecutor.execute(downloadThread);
    }

    private void notifyUpdate(DownloadEntry entry, int what) {
        // The message is queued to the Handler's thread, and its obj is the live entry rather than
        // a snapshot.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = entry;
        mHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onDownloadProgressChanged(int progress) {
        // Progress is computed from the entry's lengths rather than from the argument, and it is
        // sent only when TickTack allows it, which limits how often messages go out.
        if (TickTack.getInstance().needToNotify()) {
            // A total of 0 is skipped because float division by it would give infinity or NaN; a
            // current length of 512 with a total of 2048 gives 25.0, and an overshoot is clamped
            // to 100.
            if (entry.totalLength != 0) {
                if (entry.currentLength > entry.totalLength) {
                    entry.currentLength = entry.totalLength;
                }
                entry.progress = (float) entry.currentLength / (float) entry.totalLength * 100;
                notifyUpdate(entry, DownloadManager.PROGRESS);
            }
        }
    }

    @Override
    public synchronized void onDownloadCompleted() {
        //通知下载完成
        notifyUpdate(entry, DownloadManager.COMPLETED);
    }

    @Override
    public synchronized void onDownloadPaused() {
        notifyUpdate(entry, DownloadManager.PAUSED);
    }

    @Override
    public void onDownloadCancelled() {
        notifyUpdate(entry, DownloadManager.CANCELLED);
    }

    public DownloadEntry getEntry(){
        return this.entry;
    }

}
