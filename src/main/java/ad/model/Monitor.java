/*
 * Describes one tracking entry: the view and click URLs to report for an ad id on a placement,
 * plus an int status. Each new instance receives a fresh uuid from UuidGenerator when it is
 * constructed. A record rebuilt from saved values must call setUuid to keep its earlier identity.
 */
package ad.model;

import ad.sdk.core.provider.local.data.util.UuidGenerator;

import java.io.Serializable;

/**
 * 监播
 */
public class Monitor implements Serializable {
    /**
     * Key names; UUID is the key for the generated id.
     */
    public static final String MONITOR = "monitor";
    public static final String AD_ID = "ad_id";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String CLICK_URL = "click_url";
    public static final String VIEW_URL = "view_url";
    public static final String UUID = "uuid";

    // uuid
    public String uuid = UuidGenerator.generate();
    // 广告位id
    public Long placementId;
    // 曝光地址
    public String viewUrl;
    // 广告id
    public Long adId;

    /**
     * Click-tracking URL, the counterpart of viewUrl; may stay null when only views are tracked by
     * the caller.
     */
    public String clickUrl;

    // 状态
    public int status;

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    /**
     * Overwrites the uuid generated at construction.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * Omits status; adId is printed inside quotes even though it is a Long.
     */
    @Override
    public String toString() {
        return "Monitor{" +
                "uuid=" + uuid +
                ", placementId=" + placementId +
                ", viewUrl='" + viewUrl + '\'' +
                ", adId='" + adId + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                '}';
    }

    public Long getPlacementId() {
        return placementId;
    }

    /**
     * Primitive int, so a new record reports 0 until setStatus is called.
     */
    public int getStatus() {
        return status;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public Long getAdId() {
        return adId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
