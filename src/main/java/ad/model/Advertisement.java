/*
 * Carries one advertisement: type, id, settlement mode, content list, duration, validity window,
 * click settings, skip time, URL, position, fullscreen flag and related app entities, plus key
 * names for most fields. The getters ending in "Or" return a primitive int and substitute the
 * caller's default when the boxed field is null, so callers avoid unboxing a null. getAdPosition
 * falls back to the id of AdPosition.SPLASH when no position is set. weight has no accessor and is
 * only read by toString. contents, weight, appEntity and appData have no key constant.
 */
package ad.model;

import ad.sdk.core.app.store.entity.AppEntity;

import com.dalsaria.taltebex.provider.bll.entry.AdPosition;

import java.io.Serializable;
import java.util.List;

/**
 * 广告
 */
public class Advertisement implements Serializable {
    /**
     * Key names; showAd maps to "is_show_ad" and isFullscreen to "is_fullscreen", so field and key
     * names do not always match.
     */
    public static final String ADVERTISEMENT = "advertisement";
    public static final String AD_ID = "adid";
    public static final String AD_TYPE = "ad_type";
    public static final String CLICK_PARAMS = "click_params";
    public static final String SKIP_TIME = "skip_time";
    public static final String IS_FULLSCREEN = "is_fullscreen";
    public static final String CLICKABLE = "clickable";
    public static final String IS_SHOW_AD = "is_show_ad";
    public static final String AD_FROM = "ad_from";
    public static final String URL = "url";
    public static final String SETTLEMENT = "settlement";
    public static final String SECONDS = "seconds";
    public static final String OPEN_DATE = "open_date";
    public static final String CLOSE_DATE = "close_date";
    public static final String AD_POSITION = "ad_position";


    /**
     * 广告类型
     */
    public Integer adType;

    /**
     * 广告ID
     */
    public Long adId;

    /**
     * 结算方式
     */
    public String settlement;

    /**
     * 广告内容
     */
    public List<AdContent> contents;

    /**
     * 时长
     */
    public Integer seconds;

    /**
     * 开始
     */
    public Long openDate;

    /**
     * 结束
     */
    public Long closeDate;

    /**
     * 是否可点击
     */
    public Integer clickable;

    /**
     * 权重
     */
    public Integer weight;

    /**
     * 点击参数
     */
    public String clickParams;

    /**
     * Boxed, so it may be null; getShowAdOr(d) returns d in that case, for example getShowAdOr(1)
     * gives 1 when unset.
     */
    public Integer showAd;

    /**
     * Integer here, while TransmitRequest stores adFrom as a String, so copying between them needs
     * a conversion.
     */
    public Integer adFrom;

    /**
     * 跳过时间
     */
    public Integer skipTime;

    /**
     * 地址
     */
    public String url;

    /**
     * 广告位置
     */
    public Integer adPosition;

    /**
     * 是否是全屏广告
     */
    public Integer isFullscreen;

    /**
     * A single app entity, kept separately from the appData list below.
     */
    public AppEntity appEntity;

    /**
     * Typed list of app entities; setAppData accepts a raw List, so element types are not checked
     * on assignment.
     */
    public List<AppEntity> appData;

    public List<AdContent> getContents() {
        return contents;
    }

    public Integer getSkipTime() {
        return skipTime;
    }

    public Long getCloseDate() {
        return closeDate;
    }

    public Integer getShowAd() {
        return showAd;
    }

    public String getSettlement() {
        return settlement;
    }

    public Integer getSeconds() {
        return seconds;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public Long getAdId() {
        return adId;
    }

    public void setSeconds(Integer seconds) {
        this.seconds = seconds;
    }

    public Long getOpenDate() {
        return openDate;
    }

    public Integer getIsFullscreen() {
        return isFullscreen;
    }

    public void setIsFullscreen(Integer isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    public Integer getClickable() {
        return clickable;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public String getUrl() {
        return url;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setOpenDate(Long openDate) {
        this.openDate = openDate;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public AppEntity getAppEntity() {
        return appEntity;
    }

    public List<AppEntity> getAppData() {
        return appData;
    }

    public void setSkipTime(Integer skipTime) {
        this.skipTime = skipTime;
    }

    /**
     * Returns adType when set, otherwise the given default; for example adType null and
     * getAdTypeOr(0) gives 0, adType 3 gives 3.
     */
    public int getAdTypeOr(int defaultValue) {
        return this.adType != null ? this.adType : defaultValue;
    }

    public void setClickable(Integer clickable) {
        this.clickable = clickable;
    }

    public void setShowAd(Integer showAd) {
        this.showAd = showAd;
    }

    public int getShowAdOr(int defaultValue) {
        return this.showAd != null ? this.showAd : defaultValue;
    }

    public void setContents(List<AdContent> contents) {
        this.contents = contents;
    }

    /**
     * Same null-to-default rule as getAdTypeOr, applied to skipTime.
     */
    public int getSkipTimeOr(int defaultValue) {
        return this.skipTime != null ? this.skipTime : defaultValue;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Same null-to-default rule, applied to the seconds field.
     */
    public int getSecondsOr(int defaultValue) {
        return this.seconds != null ? this.seconds : defaultValue;
    }

    /**
     * Any positive value counts as clickable, and zero or a negative value does not; null yields
     * isDefault. For example clickable 2 gives true, 0 gives false.
     */
    public boolean isClickable(boolean isDefault) {
        return this.clickable != null ? this.clickable > 0 : isDefault;
    }

    /**
     * Never returns the stored null: an unset position reads as the SPLASH id, so to tell "unset"
     * from "splash", read the adPosition field directly.
     */
    public Integer getAdPosition() {
        return this.adPosition == null ? AdPosition.SPLASH.getId() : this.adPosition;
    }

    public void setClickParams(String clickParams) {
        this.clickParams = clickParams;
    }

    public void setCloseDate(Long closeDate) {
        this.closeDate = closeDate;
    }

    public Integer getAdFrom() {
        return adFrom;
    }

    public void setAdPosition(Integer adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdFrom(Integer adFrom) {
        this.adFrom = adFrom;
    }

    /**
     * The raw List parameter lets any list be assigned to appData without a compile-time element
     * check.
     */
    public void setAppData(List appData) {
        this.appData = appData;
    }

    public void setAppEntity(AppEntity appEntity) {
        this.appEntity = appEntity;
    }

    public String getClickParams() {
        return clickParams;
    }


    @Override
    public String toString() {
        // Includes every instance field, weight included.
        return "Advertisement{" +
                "adId=" + adId +
                ", adType=" + adType +
                ", settlement='" + settlement + '\'' +
                ", contents=" + contents +
                ", seconds=" + seconds +
                ", openDate=" + openDate +
                ", closeDate=" + closeDate +
                ", clickable=" + clickable +
                ", weight=" + weight +
                ", clickParams='" + clickParams + '\'' +
                ", showAd=" + showAd +
                ", adFrom=" + adFrom +
                ", skipTime=" + skipTime +
                ", url='" + url + '\'' +
                ", adPosition=" + adPosition +
                ", isFullscreen=" + isFullscreen +
                ", appEntity=" + appEntity +
                ", appData=" + appData +
                '}';
    }
}
