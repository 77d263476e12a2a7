/*
 * A persisted download task stored in the "downloadentry" table through ORMLite annotations. It
 * holds up to three source urls, progress counters, status flags and app metadata such as title,
 * icon and version. reset() clears progress and flags and deletes the file that the download
 * config maps to url1, so the next run starts from zero. equals and hashCode depend only on id, so
 * id must be set before an entry is compared or put in a hash collection. clone is Object's
 * shallow field copy.
 */
package com.dalsaria.phrike.entity;

import com.dalsaria.phrike.annotation.DownloadFieldName;
import com.dalvino.downloader.DownloadConfig;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;

/**
 * <p>下载任务的封装
 * <p>
 */
@DatabaseTable(tableName = "downloadentry")
public class DownloadEntry implements Serializable, Cloneable {

    /**
     * Primary key for ORMLite, and the only value that equals and hashCode read, so it must be
     * non-null whenever those are called.
     */
    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public String url1;

    @DatabaseField
    public String url2;

    @DatabaseField
    public String url3;

    @DatabaseField
    public String tempUrl;

    @DatabaseField
    public int currentLength = 0;

    /**
     * Also marked DownloadFieldName, so AnnotationHelper.getTableInfo(DownloadEntry.class) turns
     * it into a column. A subclass passed to AnnotationHelper does not include it, because only
     * that class's declared fields are read.
     */
    @DownloadFieldName
    @DatabaseField
    public int totalLength = 0;

    @DatabaseField
    public int streamLength;

    @DatabaseField
    public DownloadStatus status = DownloadStatus.idle;

    @DatabaseField
    public boolean isSupportRange;

    @DatabaseField
    public double progress;

    @DatabaseField
    public String packName;

    @DownloadFieldName
    @DatabaseField
    public boolean isPaused = false;

    @DatabaseField
    public String filePath;

    @DatabaseField
    public boolean isCancelled = false;

    @DatabaseField
    public String md5v;

    @DatabaseField
    public int tryTimes;

    @DatabaseField
    public String title;

    @DatabaseField
    public String icon;
    @DatabaseField
    public String versionName;
    @DatabaseField
    public String versionCode;

    @DatabaseField
    public String extraInfo;

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * ORMLite builds rows through a no-argument constructor, so this one is needed even though it
     * sets nothing.
     */
    public DownloadEntry() {

    }

    /**
     * currentLength, status, isPaused, isCancelled, tryTimes and progress are not taken here and
     * keep their field defaults (0, idle, false).
     */
    public DownloadEntry(String id, String url1, String packName, String md5v, int totalLength, String url2, String url3, String title, String icon, String versionName, String versionCode) {
        this.url1 = url1;
        this.id = id;
        this.packName = packName;
        this.totalLength = totalLength;
        this.url2 = url2;
        this.url3 = url3;
        this.md5v = md5v;
        this.title = title;
        this.icon = icon;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /**
     * totalLength, status, tryTimes and progress are left as they are, so a caller resetting for a
     * retry must update them itself.
     */
    public void reset() {
        this.currentLength = 0;
        this.isPaused = false;
        this.isCancelled = false;
        this.filePath = "";
        // The file is looked up from the url through the download config, not from filePath, so it
        // is found even after filePath is cleared.
        File file = DownloadConfig.getConfig().getDownloadFile(this.url1, null);
        // A null from getDownloadFile, or a file that is not on disk, skips deletion.
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    public String toString() {
        // filePath, isCancelled, title, icon, version fields and extraInfo are left out of this
        // text.
        return "DownloadEntry{" +
                "id='" + id + '\'' +
                ", url1='" + url1 + '\'' +
                ", url2='" + url2 + '\'' +
                ", url3='" + url3 + '\'' +
                ", tempUrl='" + tempUrl + '\'' +
                ", currentLength=" + currentLength +
                ", totalLength=" + totalLength +
                ", streamLength=" + streamLength +
                ", status=" + status +
                ", isSupportRange=" + isSupportRange +
                ", progress=" + progress +
                ", packName='" + packName + '\'' +
                ", isPaused=" + isPaused +
                ", md5v='" + md5v + '\'' +
                ", tryTimes=" + tryTimes +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are equal when their ids are.
        if (this == o) return true;
        if (!(o instanceof DownloadEntry)) return false;
        // Any subclass instance passes the instanceof test. For a DownloadEntry2, this reads the
        // id declared here, not the subclass's own id field that hides it.
        return id.equals(((DownloadEntry) o).id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Works only because the class implements Cloneable. References such as status and the
        // strings are shared with the copy, not duplicated.
        return super.clone();
    }
}
