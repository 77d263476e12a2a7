/*
 * Turns an encoded update-check response into an UpdateInfo. It logs the raw text, decodes it with
 * Decoder.decode, logs the decoded text and parses it as JSON. Top-level keys are copied into
 * UpdateInfo, and keys of the nested "dalvino" object go into a DalvinoBean attached to it. A
 * JSONException is rethrown unchanged instead of being turned into a null or partial result.
 */
package com.dalsaria.update.parser;

import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.util.Decoder;
import com.dalsaria.update.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoParser extends BaseParser<UpdateInfo> {
    @Override
    public UpdateInfo parse(String rawJson){
        Logger.logDebug("rawJson:" + rawJson);
        rawJson = Decoder.decode(rawJson);
        Logger.logDebug("ret:" + rawJson);
        UpdateInfo updateInfo = new UpdateInfo();
        UpdateInfo.DalvinoBean dalvinoBean = new UpdateInfo.DalvinoBean();
        JSONObject jsonObject = null;
        try {
            // Throws when the decoded text is not a JSON object, before any field is copied.
            jsonObject = new JSONObject(rawJson);
            // Missing or non-string fields become "" under optString, but "dalvino" must
            // hold a valid JSON object string, or parsing fails.
            String dalvino_string = jsonObject.optString("dalvino");
            // An absent "dalvino" gives "", which throws JSONException, so a response
            // without it never yields a result.
            JSONObject dalvino_obj = new JSONObject(dalvino_string);
            // optString gives "" for an absent key, so these setters receive "" rather than null.
            updateInfo.setAppKey(jsonObject.optString("appkey"));
            updateInfo.setCode(jsonObject.optString("code"));
            updateInfo.setChannel(jsonObject.optString("channel"));
            updateInfo.setUpdate(jsonObject.optString("update"));
            updateInfo.setDbscDownUrl(jsonObject.optString("dbsc_downurl"));
            updateInfo.setDetailUrl(jsonObject.optString("detail_url"));
            updateInfo.setAppName(jsonObject.optString("app_name"));
            updateInfo.setNewVersion(jsonObject.optString("new_version"));
            updateInfo.setApkUrl(jsonObject.optString("apk_url"));
            updateInfo.setSize(jsonObject.optString("size"));
            updateInfo.setUpdateLog(jsonObject.optString("update_log"));
            updateInfo.setUpdateMdl(jsonObject.optString("update_mdl"));
            updateInfo.setIsMktUpt(jsonObject.optString("is_mkt_upt"));
            updateInfo.setFromDb(jsonObject.optString("fromdb"));
            updateInfo.setUpdateTime(jsonObject.optString("update_time"));
            updateInfo.setAppId(jsonObject.optString("appid"));
            updateInfo.setReurl(jsonObject.optString("reurl"));
            updateInfo.setReurl2(jsonObject.optString("reurl2"));
            updateInfo.setMd5v(jsonObject.optString("md5v"));
            updateInfo.setAppIco(jsonObject.optString("appico"));
            // optInt gives 0 when the key is absent or not numeric, and converts a numeric string
            // such as "2048" to 2048.
            updateInfo.setContentLength(jsonObject.optInt("content_length"));
            dalvinoBean.setDbscDownUrl(dalvino_obj.optString("dbsc_downurl"));
            dalvinoBean.setAppId(dalvino_obj.optString("appid"));
            dalvinoBean.setReurl(dalvino_obj.optString("reurl"));
            dalvinoBean.setReurl2(dalvino_obj.optString("reurl2"));
            dalvinoBean.setContentLength(dalvino_obj.optInt("content_length"));
            dalvinoBean.setMd5v(dalvino_obj.optString("md5v"));
            dalvinoBean.setDbPackage(dalvino_obj.optString("dbpackage"));
            updateInfo.setDalvino(dalvinoBean);
            return updateInfo;
        }catch (JSONException e){
            // sneakyThrow never returns. Writing throw lets the compiler accept that the method
            // ends here, and T is inferred as an unchecked type, so parse needs no throws clause.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it, so JSON errors reach the caller unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and the original
        // exception object propagates.
        throw (T) thrown;
    }
}
