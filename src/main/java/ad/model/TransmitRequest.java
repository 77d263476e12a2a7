/*
 * Queue record for sending a display report. It holds a generated uuid, the app version, ad key,
 * placement and ad ids, display time and duration, retry count, result URL, ad position, ad
 * source, frequency-control type and daily and total counts, package name, a triggered flag and an
 * ad sign. Every field except uuid is boxed, so unset values are null. Only isTriggered has a
 * getter that supplies a default. toString leaves out closeDate, adFrom, freqType, dailyFreq,
 * totalFreq and adSign.
 */
package ad.model;

import ad.sdk.core.provider.local.data.util.UuidGenerator;

import java.io.Serializable;

/**
 * 传送监播队列记录
 */
public class TransmitRequest implements Serializable {
    /**
     * Key names; AD_ID is "ad_id", matching Monitor but not AdPlacement's "adid".
     */
    public static final String TRANSMIT_REQUEST = "transmit_request";
    public static final String UUID = "uuid";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String DISPLAY_TIME = "display_time";
    public static final String DURATION = "duration";
    public static final String AD_KEY = "ad_key";
    public static final String APP_VERSION = "app_version";
    public static final String IS_TRIGGERED = "is_triggered";
    public static final String RETRY_COUNT = "retry_count";
    public static final String TOTAL_FREQ = "total_freq";
    public static final String DAILY_FREQ = "daily_freq";
    public static final String RESULT_URL = "result_url";
    public static final String FREQ_TYPE = "freq_type";
    public static final String AD_POSITION = "ad_position";
    public static final String PACKAGE_NAME = "package_name";
    public static final String AD_FROM = "ad_from";
    public static final String CLOSE_DATE = "close_date";
    public static final String AD_SIGN = "ad_sign";
    public static final String AD_ID = "ad_id";

    //uuid
    public String uuid = UuidGenerator.generate();

    //app版本
    public String appVersion;

    //广告key
    public String adKey;

    //广告位id
    public Long placementId;

    //报告时间
    public Long displayTime;

    /**
     * Null when unset; has a key name but is not printed by toString.
     */
    public Long closeDate;

    //广告播放时间长度
    public Integer duration;

    /**
     * Boxed and without a defaulting getter, unlike MonitorCache.getRetryCountOr, so callers must
     * handle null themselves.
     */
    public Integer retryCount;

    //报告地址
    public String resultUrl;

    //广告位置
    public Integer adPosition;

    //广告来源
    public String adFrom;

    //频控标志
    public Integer freqType;

    //当前日频控次数
    public Integer dailyFreq;

    //当前总频控次数
    public Integer totalFreq;

    //包名
    public String packageName;
    //是否触发
    public Integer isTriggered;

    /**
     * Ad id for the report; printed by toString.
     */
    public Long adId;

    /**
     * Not printed by toString.
     */
    public Integer adSign;

    public String getResultUrl() {
        return resultUrl;
    }

    public Integer getFreqType() {
        return freqType;
    }

    public Long getDisplayTime() {
        return displayTime;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCloseDate(Long closeDate) {
        this.closeDate = closeDate;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getIsTriggered() {
        return isTriggered;
    }

    public Integer getTotalFreq() {
        return totalFreq;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public Integer getAdSign() {
        return adSign;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdFrom(String adFrom) {
        this.adFrom = adFrom;
    }

    public void setDisplayTime(Long displayTime) {
        this.displayTime = displayTime;
    }

    public void setAdSign(Integer adSign) {
        this.adSign = adSign;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setIsTriggered(Integer isTriggered) {
        this.isTriggered = isTriggered;
    }

    public void setTotalFreq(Integer totalFreq) {
        this.totalFreq = totalFreq;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setDailyFreq(Integer dailyFreq) {
        this.dailyFreq = dailyFreq;
    }

    public Integer getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(Integer adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public void setFreqType(Integer freqType) {
        this.freqType = freqType;
    }

    /**
     * For example, an unset isTriggered gives getIsTriggeredOr(0) == 0, and isTriggered 1 gives 1.
     */
    public int getIsTriggeredOr(int defaultValue) {
        return this.isTriggered != null ? this.isTriggered : defaultValue;
    }

    public Long getCloseDate() {
        return closeDate;
    }

    public Integer getDailyFreq() {
        return dailyFreq;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getAdId() {
        return adId;
    }

    @Override
    public String toString() {
        // Prints identity, timing, retry, package, trigger, URL, duration, ad id and position
        // fields only.
        return "TransmitRequest{" +
                "uuid=" + uuid +
                ", appVersion='" + appVersion + '\'' +
                ", adKey='" + adKey + '\'' +
                ", placementId=" + placementId +
                ", displayTime=" + displayTime +
                ", retryCount=" + retryCount +
                ", packageName='" + packageName + '\'' +
                ", isTriggered=" + isTriggered +
                ", resultUrl=" + resultUrl +
                ", duration=" + duration +
                ", adId=" + adId +
                ", adPosition=" + adPosition +
                '}';
    }
}
