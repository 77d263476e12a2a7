/*
 * Holds one media item of an advertisement: its media, cover and m3u8 URLs, checksums, byte
 * length, ad id and type, and the time it closes. AdResponse builds one per entry of an
 * advertisement's "content" array. It copies adId and adType from the parent ad and closeTime from
 * the ad's closeDate. The string constants give names such as "adid" and "closetime" for the
 * fields. The getters for closeTime and fileLength turn null into 0 and -1, so callers always get
 * a number.
 */
package ad.model;

import java.io.Serializable;

import adsdk.library.core.engine.impl.data.util.UuidGenerator;

public class AdContent implements Serializable {
    public static final String closeTimeKey = "closetime";
    public static final String adIdKey = "adid";
    public static final String md5Key = "md5";
    public static final String m3u8UrlKey = "m3u8url";
    public static final String adMediaUrlKey = "ad_media_url";
    public static final String converMd5Key = "convermd5";
    public static final String converUrlKey = "converurl";
    public static final String fileMd5Key = "file_md5";
    public static final String adTypeKey = "ad_type";
    public static final String uuidKey = "uuid";
    public static final String adContentKey = "ad_content";
    public static final String materialByteKey = "materialbyte";

    public String m3u8Url;
    public String converUrl;

    /**
     * Each new instance draws its own id from UuidGenerator when it is constructed, so two
     * contents of one advertisement differ by uuid even when adId matches; setUuid replaces that
     * id.
     */
    public String uuid = UuidGenerator.generateUuid();
    public Long adId;
    public String adMediaUrl;
    public String fileMd5;

    public String md5;

    public Integer fileLength;
    public Integer adType;
    public Long closeTime;

    public String getMd5() {
        return md5;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public Integer getAdType() {
        return adType;
    }

    public String getAdMediaUrl() {
        return adMediaUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUuid() {
        return uuid;
    }

    public String getConvertMd5() {
        return convertMd5;
    }

    public Long getAdId() {
        return adId;
    }

    @Override
    public String toString() {
        // Quoting is mixed: adMediaUrl, md5 and fileLength are printed inside quotes, while
        // converUrl, m3u8Url and the boxed numbers are not, and null fields print as "null".
        return "AdContent{" +
                "uuid=" + uuid +
                ", adId=" + adId +
                ", adMediaUrl='" + adMediaUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", fileLength='" + fileLength + '\'' +
                ", adType=" + adType +
                ", converurl=" + converUrl +
                ", convermd5=" + convertMd5 +
                ", m3u8url=" + m3u8Url +
                ", closetime=" + closeTime +
                '}';
    }

    /**
     * Returns a primitive long from a Long field, 0 when closeTime was never set or was set to
     * null. AdResponse copies it from the advertisement's "closedate", which may be absent.
     */
    public long getCloseTime() {
        return closeTime == null ? 0 : closeTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setConverUrl(String converUrl) {
        this.converUrl = converUrl;
    }

    public String convertMd5;

    public void setConvertMd5(String convertMd5) {
        this.convertMd5 = convertMd5;
    }

    public String getConverUrl() {
        return converUrl;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public void setCloseTime(Long closeTime) {
        this.closeTime = closeTime;
    }

    public void setFileLength(Integer fileLength) {
        this.fileLength = fileLength;
    }

    public void setAdMediaUrl(String adMediaUrl) {
        this.adMediaUrl = adMediaUrl;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public Integer getFileLength() {
        // Null maps to -1 here, not 0 as in getCloseTime, so a length that was never set stays
        // apart from a zero-byte file; a set value of 2048 comes back as 2048.
        return fileLength == null ? -1 : fileLength;
    }
}
