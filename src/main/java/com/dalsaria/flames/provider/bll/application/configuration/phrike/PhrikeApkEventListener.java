package com.dalsaria.flames.provider.bll.application.configuration.phrike;

import com.dalsaria.flames.provider.support.rxbus.RxBus2;
import com.dalsaria.phrike.contract.PhrikeListener;
import com.dalsaria.phrike.entity.DownloadEntry;

import java.io.IOException;

/**
 * Posts the downloader's reports on the bus as PhrikeApkDownloadEvents.
 */
public class PhrikeApkEventListener implements PhrikeListener {

    private void post(String type, DownloadEntry entry) {
        RxBus2.getDefault().post(new PhrikeApkDownloadEvent(type, entry));
    }

    @Override
    public void onPhrikeStart(DownloadEntry info) {
        post(PhrikeApkDownloadEvent.EVENT_TYPE_START, info);
    }

    @Override
    public void onPhrikeConnect(DownloadEntry info) {
    }

    @Override
    public void onPhrikeNoSpace(DownloadEntry info) {
        post(PhrikeApkDownloadEvent.EVENT_TYPE_ERROR, info);
    }

    @Override
    public void onPhrikeUpdate(DownloadEntry info) {
        post(PhrikeApkDownloadEvent.EVENT_TYPE_UPDATE, info);
    }

    @Override
    public void onPhrikeComplete(DownloadEntry info) {
        post(PhrikeApkDownloadEvent.EVENT_TYPE_COMPLETE, info);
    }

    @Override
    public void onPhrikeError(DownloadEntry info) {
        post(PhrikeApkDownloadEvent.EVENT_TYPE_ERROR, info);
    }

    @Override
    public void onPhrikeException(DownloadEntry info, Exception e) {
        post(PhrikeApkDownloadEvent.EVENT_TYPE_ERROR, info);
    }

    @Override
    public void onPhrikeIOException(DownloadEntry info, IOException e) {
        post(PhrikeApkDownloadEvent.EVENT_TYPE_ERROR, info);
    }

    @Override
    public void onPhrikeTrace(DownloadEntry info, String message) {
        post(PhrikeApkDownloadEvent.EVENT_TYPE_TRACE, info);
    }
}
