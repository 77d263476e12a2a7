/*
 * Holds the frequency settings for one ad: a daily and a total limit, two count fields, a daily
 * time field, and a scope with a package name derived from it. Setting freqScope through its
 * setter always recomputes scopePackageName via ScopeHelper, so the two stay in step unless
 * setScopePackageName is called afterwards. AdResponse fills adId, dailyFreq, totalFreq and
 * freqScope from each placement, and it never sets the counts or dailyFreqTime.
 */
package ad.model;

import java.io.Serializable;

import adsdk.library.core.engine.impl.data.helper.ScopeHelper;

public class FreqControl implements Serializable {
    public static final String scopePackageNameKey = "scope_package_name";
    public static final String freqScopeKey = "freq_scope";
    public static final String totalFreqKey = "total_freq";
    public static final String dailyFreqKey = "daily_freq";
    public static final String dailyFreqCountKey = "daily_freq_count";
    public static final String totalFreqCountKey = "total_freq_count";
    public static final String dailyFreqTimeKey = "daily_freq_time";
    public static final String adIdKey = "adid";
    public static final String freqControlKey = "freq_control";

    public String scopePackageName;
    public Integer freqScope;
    public Integer dailyFreq;
    public Integer totalFreq;
    public Integer dailyFreqCount;
    public Integer totalFreqCount;
    public Long dailyFreqTime;
    public Long adId;

    public Integer getTotalFreqCount() {
        return totalFreqCount;
    }

    public void setFreqScope(Integer freqScope) {
        // The field must be stored before the update below, because updateScopePackageName reads
        // freqScope; swapping the two lines would derive the name from the previous scope.
        this.freqScope = freqScope;
        updateScopePackageName();
    }

    public Long getAdId() {
        return adId;
    }

    public Integer getFreqScope() {
        return freqScope;
    }

    public void setTotalFreqCount(Integer totalFreqCount) {
        this.totalFreqCount = totalFreqCount;
    }

    public Integer getTotalFreq() {
        return totalFreq;
    }


    public void setAdId(Long adId) {
        this.adId = adId;
    }

    @Override
    public String toString() {
        return "FreqControl{" +
                ", adId=" + adId +
                ", scopePackageName='" + scopePackageName + '\'' +
                ", freqScope=" + freqScope +
                ", dailyFreq=" + dailyFreq +
                ", totalFreq=" + totalFreq +
                ", dailyFreqCount=" + dailyFreqCount +
                ", totalFreqCount=" + totalFreqCount +
                ", dailyFreqTime=" + dailyFreqTime +
                '}';
    }

    public void setTotalFreq(Integer totalFreq) {
        this.totalFreq = totalFreq;
    }

    public String getScopePackageName() {
        return scopePackageName;
    }


    public Long getDailyFreqTime() {
        return dailyFreqTime;
    }

    public void setScopePackageName(String scopePackageName) {
        // A value set here is replaced by the next call to setFreqScope or updateScopePackageName.
        this.scopePackageName = scopePackageName;
    }

    public Integer getDailyFreqCount() {
        return dailyFreqCount;
    }

    public Integer getDailyFreq() {
        return dailyFreq;
    }

    public void setDailyFreqCount(Integer dailyFreqCount) {
        this.dailyFreqCount = dailyFreqCount;
    }

    public void setDailyFreqTime(Long dailyFreqTime) {
        this.dailyFreqTime = dailyFreqTime;
    }

    public void setDailyFreq(Integer dailyFreq) {
        this.dailyFreq = dailyFreq;
    }

    // Derives the scope package name from the current frequency scope.
    public void updateScopePackageName() {
        // Passes freqScope as it stands, null included when no scope was set, and overwrites any
        // name given earlier through setScopePackageName.
        scopePackageName = ScopeHelper.toScopePackageName(freqScope);
    }
}
