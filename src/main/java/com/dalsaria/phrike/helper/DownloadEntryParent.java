/*
 * Contract for an object that exposes a download's id, main url, two backup urls, file path,
 * status, the url actually used, lengths, progress and md5, each as a getter and setter pair.
 * DownloadEntry2 implements it.
 */
package com.dalsaria.phrike.helper;

import com.dalsaria.phrike.entity.DownloadStatus;

public interface DownloadEntryParent {

    // id
    String getDownloadId();

    void setDownloadId(String downloadId);

    // url
    String getDownloadUrl();

    void setDownloadUrl(String downloadUrl);

    //备用url2
    String getDownloadReUrl2();

    void setDownloadReUrl2(String reUrl2);

    //备用url3
    String getDownloadReUrl3();

    void setDownloadReUrl3(String reUrl3);

    // filepath
    String getDownloadFilePath();

    void setDownloadFilePath(String filePath);

    // DownloadStatus
    DownloadStatus getDownloadStatus();

    void setDownloadStatus(DownloadStatus status);

    // 下载用的Url
    String getDownloadUrlUsed();

    void setDownloadUrlUsed(String downloadUrlUsed);

    //文件总长度
    long getTotalLength();

    /**
     * Lengths are long here, while DownloadEntry stores totalLength and currentLength as int.
     */
    void setTotalLength(long totalLength);

    // 当前文件长度
    long getCurrentLength();

    void setCurrentLength(long currentLength);

    // 下载进度
    double getDownloadProgress();

    void setDownloadProgress(double downloadProgress);

    //下载的md5值校验文件完整性
    String getMd5();

    void setMd5(String md5);


}
