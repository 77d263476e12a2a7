/*
 * Holds one ad placement record: its key, placement and ad ids, frequency-control scope,
 * timestamps, the attached Advertisement, its monitors, and its frequency and app-icon settings,
 * plus string key names for these fields. scopePackageName is derived from freqScope through
 * ScopeHelper by setFreqScope and updateScopePackageName. Assigning the public freqScope field
 * directly leaves scopePackageName stale until updateScopePackageName is called.
 * getAdvertisementOrThrow gives callers either a non-null Advertisement or an ErrorCodeException.
 */
package ad.model;

import app.error.ErrorCodeException;
import ad.sdk.core.provider.local.data.helper.ScopeHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 广告位
 */
public class AdPlacement implements Serializable {
    /**
     * Key names for this record's fields; AD_ID is "adid" here, while Monitor and TransmitRequest
     * use "ad_id" for their ad id.
     */
    public static final String AD_PLACEMENT = "ad_placement";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String AD_KEY = "ad_key";
    public static final String AD_SIGN = "ad_sign";
    // 广告id
    public static final String AD_ID = "adid";
    // 频控模式
    public static final String FREQ_SCOPE = "freq_scope";
    // 时戳
    public static final String TIME_STAMP = "time_stamp";
    // 时间
    public static final String P_TIME = "p_time";
    // 来源包名
    public static final String FROM_PACKAGE_NAME = "from_package_name";
    // 频控作用域包名
    public static final String SCOPE_PACKAGE_NAME = "scope_package_name";

    public static final String APP_ICON_SWITCH = "app_icon_switch";


    // 广告KEY
    public String adKey;

    //广告位id
    public Long placementId;

    //广告id
    public Long adId;

    //频控模式
    public Integer freqScope;

    //源包名
    public String fromPackageName;

    //作用域包名
    public String scopePackageName;

    //时戳
    public Long timeStamp;

    /**
     * Has no dedicated comment and is left out of toString, as are appIconSwitch and adSign.
     */
    public String adPlacement;

    //广告
    public Advertisement advertisement;

    //时间
    public Long pTime;

    /**
     * Null until setMonitors is called; getMonitors returns the stored list itself.
     */
    public List<Monitor> monitors;

    public FreqControl freqControl;

    public AppIconSwitch appIconSwitch;

    public Integer adSign;

    public Integer getFreqScope() {
        return freqScope;
    }

    public Long getPTime() {
        return pTime;
    }

    public FreqControl getFreqControl() {
        return freqControl;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getScopePackageName() {
        return scopePackageName;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public void setFromPackageName(String fromPackageName) {
        this.fromPackageName = fromPackageName;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    /**
     * Throws an ErrorCodeException instead of returning null, so callers that cannot proceed
     * without an ad stop at this call; use getAdvertisement where null is acceptable.
     */
    public Advertisement getAdvertisementOrThrow() {
        if (this.advertisement == null)
            throw new ErrorCodeException("advertisement is null");

        return this.advertisement;
    }

    public List<Monitor> getMonitors() {
        return monitors;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public Integer getAdSign() {
        return adSign;
    }

    public void setAdSign(Integer adSign) {
        this.adSign = adSign;
    }

    @Override
    public String toString() {
        // Covers placement, package, scope, time, monitor, advertisement, frequency and key
        // fields, but not adPlacement, appIconSwitch or adSign.
        return "AdPlacement{" +
                ", placementId=" + placementId +
                ", fromPackageName='" + fromPackageName + '\'' +
                ", adId=" + adId +
                ", freqScope=" + freqScope +
                ", scopePackageName='" + scopePackageName + '\'' +
                ", timeStamp=" + timeStamp +
                ", pTime=" + pTime +
                ", monitors=" + monitors +
                ", advertisement=" + advertisement +
                ", freqControl=" + freqControl +
                ", adkey=" + adKey +
                '}';
    }

    public void setPTime(Long pTime) {
        this.pTime = pTime;
    }

    public AppIconSwitch getAppIconSwitch() {
        return appIconSwitch;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Long getAdId() {
        return adId;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public void setScopePackageName(String scopePackageName) {
        this.scopePackageName = scopePackageName;
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    /**
     * Also recomputes scopePackageName from the new value, so the two fields stay in step when set
     * through here; a null freqScope is passed to ScopeHelper unchanged.
     */
    public void setFreqScope(Integer freqScope) {
        this.freqScope = freqScope;
        this.scopePackageName = ScopeHelper.toScopePackageName(this.freqScope);
    }

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public void setFreqControl(FreqControl freqControl) {
        this.freqControl = freqControl;
    }


    /**
     * Rebuilds scopePackageName from the current freqScope; needed after freqScope was written
     * through the public field, which bypasses setFreqScope.
     */
    public void updateScopePackageName() {
        this.scopePackageName = ScopeHelper.toScopePackageName(this.freqScope);
    }

    public void setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    public void setAppIconSwitch(AppIconSwitch appIconSwitch) {
        this.appIconSwitch = appIconSwitch;
    }
}
