/*
 * Base class for reply parsers. parse builds a JSONObject from the text, fills code and msg, then
 * hands the same object to the subclass's parseBody, so a subclass can read code while parsing its
 * body. isSuccess is true only when code is 200.
 */
package ad.response;

import java.io.Serializable;

import org.json.JSONObject;

import adsdk.library.core.util.JsonUtils;

public abstract class HttpBaseResponse implements Serializable {
    public static final String TAG = HttpBaseResponse.class.getSimpleName();

    public static final String codeKey = "code";
    public static final String msgKey = "msg";

    public Integer code;
    public String msg;

    private void parseBaseFields(JSONObject jsonObject) throws Throwable {
        code = JsonUtils.getInteger(jsonObject, codeKey);
        msg = JsonUtils.getString(jsonObject, msgKey);
    }

    public boolean isSuccess() {
        return null != code && 200 == code;
    }

    public final <T extends HttpBaseResponse> T parse(String json, Class<T> clazz) throws Throwable {
        JSONObject jsonObject = new JSONObject(json);
        parseBaseFields(jsonObject);
        parseBody(jsonObject);
        // Returns the same object parse was called on, cast to the caller's type.
        return (T) this;
    }

    public abstract void parseBody(JSONObject jsonObject) throws Throwable;

    @Override
    public String toString() {
        return "HttpBaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    public String getMsg() {
        return msg;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
