/*
 * Turns the body of an ad request reply into model objects: the ad key and app icon fields, a list
 * of placements and a list of advertisements. Each placement entry yields an AdPlacement with the
 * shared adKey, the manager's package name, a timestamp, its monitors and a FreqControl. Each ad
 * entry yields an Advertisement, and its content entries become AdContent objects.
 * HttpBaseResponse.parse calls parseBody after reading code and msg. Once parsing starts,
 * placements is always a new list, while ads is created only when an "ads" array is present.
 */
package ad.response;

import com.dalsaria.taltebex.manager.DalsariaAdManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.model.AdContent;
import ad.model.AdPlacement;
import ad.model.Advertisement;
import ad.model.FreqControl;
import ad.model.Monitor;
import adsdk.library.core.util.JsonUtils;

public class AdResponse extends HttpBaseResponse {
    public static final String TAG2 = AdResponse.class.getSimpleName();

    public String adKey;
    public String appIcon;
    public String appIconMd5;
    public List<AdPlacement> placements;
    public List<Advertisement> ads;

    public int adCount;


    public String getAppIconMd5() {
        return appIconMd5;
    }

    public List<Advertisement> getAds() {
        return ads;
    }

    public List<AdPlacement> getPlacements() {
        return placements;
    }

    public String getAppIcon() {
        return appIcon;
    }

    @Override
    public void parseBody(JSONObject jsonObject) throws Throwable {
        try {
            adKey = JsonUtils.getString(jsonObject, "adkey");
            appIcon = JsonUtils.getString(jsonObject, "appicon");
            appIconMd5 = JsonUtils.getString(jsonObject, "appiconmd5");
            // Created before the array is read, so a reply without placements gives an empty list
            // rather than null, unlike ads below.
            placements = new ArrayList<>();
            JSONArray json_placements = JsonUtils.getJsonArray(jsonObject, "placements");
            // Read once for the whole loop, so the timestamps count down from one base: with a
            // base of 5000, placements 0, 1 and 2 get 5000, 4999 and 4998.
            long currentTimeMillis = System.currentTimeMillis();
            if (json_placements != null) {
                for (int i = 0, len = json_placements.length(); i < len; i++) {
                    JSONObject obj = json_placements.getJSONObject(i);
                    if (obj != null) {
                        AdPlacement adPlacement = new AdPlacement();
                        Long placementid = JsonUtils.getLong(obj, "placementid");
                        adPlacement.setPlacementId(placementid);
                        // Every placement shares the response-level adKey, so adKey has to be
                        // parsed before this loop.
                        adPlacement.setAdKey(adKey);
                        Long adid = JsonUtils.getLong(obj, "adid");
                        adPlacement.setAdId(adid);
                        // The package name comes from the DalsariaAdManager singleton, not from
                        // the reply, so every placement in one response gets the same value.
                        adPlacement.setPackageName(DalsariaAdManager.getInstance().getPackageName());
                        // one millisecond less per placement, so each one gets its own time
                        adPlacement.setTimestamp(currentTimeMillis - i);
                        adPlacement.setAppIconSwitch(JsonUtils.getInteger(obj, "appiconSwitch"));
                        adPlacement.setAdSign(JsonUtils.getString(obj, "adsign"));
                        adPlacement.setExpiry(JsonUtils.getLong(obj, "expiry"));
                        List<Monitor> monitors = new ArrayList<>();
                        JSONArray array = JsonUtils.getJsonArray(obj, "monitors");
                        if (array != null) {
                            // Each monitor carries the placement's placementid and adid as well as
                            // its own view and click URLs.
                            for (int z = 0, zlen = array.length(); z < zlen; z++) {
                                JSONObject monitorObject = array.getJSONObject(z);
                                String viewurl = JsonUtils.getString(monitorObject, "viewurl");
                                String clickurl = JsonUtils.getString(monitorObject, "clickurl");
                                Monitor monitor = new Monitor();
                                monitor.setPlacementId(placementid);
                                monitor.setAdId(adid);
                                monitor.setViewUrl(viewurl);
                                monitor.setClickUrl(clickurl);
                                monitors.add(monitor);
                            }
                        }
                        // When the helper returns no "monitors" array, an empty list is attached,
                        // so this parser never leaves a placement with a null monitor list.
                        adPlacement.setMonitors(monitors);
                        FreqControl freqControl = new FreqControl();
                        freqControl.setAdId(adid);
                        // This one freqtype value feeds both FreqControl.setFreqScope, which also
                        // derives the scope package name, and the placement's setFreqType below.
                        Integer freqtype = JsonUtils.getInteger(obj, "freqtype");

                        freqControl.setDailyFreq(JsonUtils.getInteger(obj, "dailyfreq"));
                        freqControl.setTotalFreq(JsonUtils.getInteger(obj, "totalfreq"));
                        freqControl.setFreqScope(freqtype);
                        adPlacement.setFreqControl(freqControl);

                        adPlacement.setFreqType(freqtype);

                        placements.add(adPlacement);
                    }
                }
            }
            JSONArray ars = JsonUtils.getJsonArray(jsonObject, "ads");
            if (ars != null) {
                // Only made when the helper returns an "ads" array; otherwise ads keeps its
                // previous value, null on a fresh response, so callers of getAds must allow for
                // null.
                ads = new ArrayList<>();
                for (int i = 0, len = ars.length(); i < len; i++) {
                    JSONObject ad = ars.getJSONObject(i);
                    if (ad != null) {
                        Long adid = JsonUtils.getLong(ad, "adid");
                        Advertisement advertisement = new Advertisement();
                        advertisement.setAdId(adid);
                        Integer adtype = JsonUtils.getInteger(ad, "adtype");
                        advertisement.setAdType(adtype);
                        advertisement.setSettlement(JsonUtils.getString(ad, "settlement"));
                        advertisement.setSeconds(JsonUtils.getInteger(ad, "seconds"));
                        advertisement.setOpenDate(JsonUtils.getLong(ad, "opendate"));
                        // closeDate must be set here, before the content loop, because each
                        // AdContent copies it through getCloseDate; moving this below the loop
                        // would leave every content's closeTime null.
                        advertisement.setCloseDate(JsonUtils.getLong(ad, "closedate"));
                        advertisement.setClickable(JsonUtils.getInteger(ad, "clickable"));
                        advertisement.setClickParams(JsonUtils.getString(ad, "clickparams"));
                        advertisement.setIsFullScreen(JsonUtils.getInteger(ad, "isfullscreen"));
                        advertisement.setIsShowAd(JsonUtils.getInteger(ad, "isshowad"));
                        advertisement.setSkipTime(JsonUtils.getInteger(ad, "skiptime"));
                        advertisement.setUrl(JsonUtils.getString(ad, "url"));
                        advertisement.setAdPosition(JsonUtils.getInteger(ad, "adposition"));
                        advertisement.setAdFrom(JsonUtils.getInteger(ad, "adfrom"));
                        // A missing "content" leaves the advertisement without contents.
                        JSONArray content = JsonUtils.getJsonArray(ad, "content");
                        if (content != null) {
                            List<AdContent> list = new ArrayList<>();
                            for (int z = 0, lens = content.length(); z < lens; z++) {
                                JSONObject contentObject = content.getJSONObject(z);
                                // Every content takes adid and adtype from its parent ad; the
                                // other fields come from the content entry, and "materialbyte"
                                // becomes fileLength.
                                AdContent adContent = new AdContent();
                                adContent.setAdId(adid);
                                adContent.setAdType(adtype);
                                adContent.setAdMediaUrl(JsonUtils.getString(contentObject, "originalurl"));
                                adContent.setMd5(JsonUtils.getString(contentObject, "originalmd5"));
                                adContent.setConverUrl(JsonUtils.getString(contentObject, "coverurl"));
                                adContent.setConvertMd5(JsonUtils.getString(contentObject, "covermd5"));
                                adContent.setM3u8Url(JsonUtils.getString(contentObject, "m3u8url"));
                                adContent.setCloseTime(advertisement.getCloseDate());
                                adContent.setFileLength(JsonUtils.getInteger(contentObject, "materialbyte"));
                                list.add(adContent);
                            }
                            advertisement.setContents(list);
                        }
                        ads.add(advertisement);
                    }
                }
            }
        } catch (JSONException e) {

        }
    }
}
