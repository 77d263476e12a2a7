/*
 * Cached monitor entry: the monitor content as a string, its placement id, a retry count and a
 * package name. Identity rests on uuid alone, which is generated fresh for each new instance.
 * equals and hashCode compare only uuid, so two entries with different contents but the same uuid
 * are equal in sets and maps and in list removal.
 */
package ad.model;

import ad.sdk.core.provider.local.data.util.UuidGenerator;

import java.io.Serializable;

/**
 * 监播缓存
 */
public class MonitorCache implements Serializable {
    /**
     * Key names for the cache table and its columns.
     */
    public static final String MONITOR_CACHE = "monitor_cache";
    public static final String UUID = "uuid";
    public static final String MONITOR = "monitor";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String RETRY_COUNT = "retry_count";
    public static final String PACKAGE_NAME = "package_name";

    //uuid
    public String uuid = UuidGenerator.generate();

    //监播内容
    public String monitor;

    //广告位Id
    public Long placementId;

    //重试次数
    public Integer retryCount;

    /**
     * Package the entry belongs to; null until setPackageName is called.
     */
    public String packageName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance is never equal to a MonitorCache.
        if (o == null || MonitorCache.class != o.getClass()) return false;

        MonitorCache that = (MonitorCache) o;

        // A null uuid equals only another null uuid.
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;

    }

    @Override
    public int hashCode() {
        // Hashes uuid alone, matching equals; a null uuid hashes to 0.
        return uuid != null ? uuid.hashCode() : 0;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMonitor() {
        return monitor;
    }

    @Override
    public String toString() {
        return "MonitorCache{" +
                "uuid=" + uuid +
                ", monitor='" + monitor + '\'' +
                ", placementId=" + placementId +
                ", retryCount=" + retryCount +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    /**
     * For example, an instance whose retryCount was never set gives getRetryCountOr(0) == 0, while
     * retryCount 2 gives 2.
     */
    public int getRetryCountOr(int defaultValue) {
        return this.retryCount != null ? this.retryCount : defaultValue;
    }

    /**
     * Boxed, so null stays a possible value; readers that need an int should use getRetryCountOr.
     */
    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }
}
