/*
 * Entity for the "download_test_1" table that extends DownloadEntry and implements
 * DownloadEntryParent. Its id and title fields hide the inherited public fields of the same name,
 * so getId, setId, getTitle and setTitle touch only the subclass copies, while equals and hashCode
 * still use DownloadEntry.id. Of the interface methods, only getDownloadId and getDownloadUrl
 * return stored values. The other getters return null or 0, and every interface setter ignores its
 * argument.
 */
package com.dalsaria.phrike.entity;

import com.dalsaria.phrike.annotation.DownloadFieldName;
import com.dalsaria.phrike.annotation.DownloadTableName;
import com.dalsaria.phrike.helper.DownloadEntryParent;

import java.io.Serializable;

/**
 * Table name taken by AnnotationHelper.getTableName; only the fields declared here with
 * DownloadFieldName become columns.
 */
@DownloadTableName(tableName = "download_test_1")
public class DownloadEntry2 extends DownloadEntry implements Serializable, DownloadEntryParent {

    @DownloadFieldName
    String date;

    @DownloadFieldName
    boolean hasComplete;

    /**
     * id = true makes AnnotationHelper put this column in tableColumnPrimary[0].
     */
    @DownloadFieldName(id = true)
    String id;

    @DownloadFieldName
    String title;

    /**
     * No method here writes this field. setDownloadUrl leaves it unchanged, so it is filled by
     * other code or by reflection.
     */
    @DownloadFieldName
    String downloadUrl;

    public String getId() {
        return id;
    }

    /**
     * Writes only the subclass id. DownloadEntry.id, used by equals and hashCode, stays as it was.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isHasComplete() {
        return hasComplete;
    }

    public void setHasComplete(boolean hasComplete) {
        this.hasComplete = hasComplete;
    }

    /**
     * downloadUrl is not included in this text.
     */
    @Override
    public String toString() {
        return "DownloadEntry2{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", date='" + date + '\'' +
                ", hasComplete=" + hasComplete +
                '}';
    }

    @Override
    public String getDownloadId() {
        return id;
    }

    /**
     * Leaves id unchanged; setId is the method that stores it.
     */
    @Override
    public void setDownloadId(String downloadId) {

    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {

    }

    @Override
    public String getDownloadReUrl2() {
        return null;
    }

    @Override
    public void setDownloadReUrl2(String reUrl2) {

    }

    @Override
    public String getDownloadReUrl3() {
        return null;
    }

    @Override
    public void setDownloadReUrl3(String reUrl3) {

    }

    @Override
    public String getDownloadFilePath() {
        return null;
    }

    @Override
    public void setDownloadFilePath(String filePath) {

    }

    @Override
    public DownloadStatus getDownloadStatus() {
        return null;
    }

    @Override
    public void setDownloadStatus(DownloadStatus status) {

    }

    @Override
    public String getDownloadUrlUsed() {
        return null;
    }

    @Override
    public void setDownloadUrlUsed(String downloadUrlUsed) {

    }

    /**
     * Returns 0 whatever the inherited int totalLength holds; likewise getCurrentLength returns 0.
     */
    @Override
    public long getTotalLength() {
        return 0;
    }

    @Override
    public void setTotalLength(long totalLength) {

    }

    @Override
    public long getCurrentLength() {
        return 0;
    }

    @Override
    public void setCurrentLength(long currentLength) {

    }

    @Override
    public double getDownloadProgress() {
        return 0;
    }

    @Override
    public void setDownloadProgress(double downloadProgress) {

    }

    @Override
    public String getMd5() {
        return null;
    }

    @Override
    public void setMd5(String md5) {

    }
}
