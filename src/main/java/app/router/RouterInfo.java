/*
 * Serializable bean describing a routing target: an intent type, a start type, an action object, a
 * package name, categories, flags and a list of arguments. Arguments are PactData entries, and
 * each can nest further entries through bundleValue, so they form a tree. It holds no logic beyond
 * accessors and toString. Getters and setters pass references through directly; the array and
 * lists are never copied, so callers share them.
 */
package app.router;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class RouterInfo implements Serializable {
    /**
     * Holds one of the TYPE_ constants; no check limits it to them.
     */
    public int intentType;
    public int startType;
    public ActionObjectBean actionObject;
    public String packageName;
    public String[] category;
    /**
     * Boxed, so it may be null, which is distinct from 0; unboxing a null getFlags result into an
     * int would throw.
     */
    public Integer flags;
    public List<PactData> args;

    /**
     * Values 0 to 3.
     */
    public static final int TYPE_ACTIVITY = 0;
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_BROADCAST = 2;
    public static final int TYPE_PROVIDER = 3;

    /**
     * These reuse 1 to 3, equal to TYPE_SERVICE, TYPE_BROADCAST and TYPE_PROVIDER, so a stored int
     * alone cannot tell which name was meant.
     */
    public static final int TYPE_FRAGMENT = 1;
    public static final int TYPE_RECEIVER = 2;
    public static final int TYPE_WORKER = 3;

    public String[] getCategory() {
        return category;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIntentType() {
        return intentType;
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    public ActionObjectBean getActionObject() {
        return actionObject;
    }

    public void setActionObject(ActionObjectBean actionObject) {
        this.actionObject = actionObject;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public void setArgs(List<PactData> args) {
        this.args = args;
    }

    public void setCategory(String[] category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Uses Arrays.toString for category, since printing an array directly shows only its
        // identity. Nested objects print through their own toString, and null fields print as
        // "null".
        return "RouterInfo{" +
                "intentType=" + intentType +
                ", startType=" + startType +
                ", actionObject=" + actionObject +
                ", packageName='" + packageName + '\'' +
                ", category=" + Arrays.toString(category) +
                ", flags=" + flags +
                ", args=" + args +
                '}';
    }

    public Integer getFlags() {
        return flags;
    }

    public int getStartType() {
        return startType;
    }

    public List<PactData> getArgs() {
        return args;
    }

    /**
     * Key/value argument whose value is a string tagged by vtype. bundleValue holds nested
     * entries, and toString recurses through them via the list's toString.
     */
    public static class PactData implements Serializable {
        public String key;
        public String value;
        public String vtype;
        public List<PactData> bundleValue;

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        public List<PactData> getBundleValue() {
            return bundleValue;
        }

        @Override
        public String toString() {
            return "PactData{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", vtype='" + vtype + '\'' +
                    ", bundleValue=" + bundleValue +
                    '}';
        }

        public String getVtype() {
            return vtype;
        }

        public void setVtype(String vtype) {
            this.vtype = vtype;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setBundleValue(List<PactData> bundleValue) {
            this.bundleValue = bundleValue;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Three string parts of an action target, all of which may be null; nothing here checks or
     * combines them.
     */
    public static class ActionObjectBean implements Serializable {
        public String actionString;
        public String componentString;
        public String actionUri;

        public String getComponentString() {
            return componentString;
        }

        public String getActionUri() {
            return actionUri;
        }

        public String getActionString() {
            return actionString;
        }

        @Override
        public String toString() {
            return "ActionObjectBean{" +
                    "actionString='" + actionString + '\'' +
                    ", componentString='" + componentString + '\'' +
                    ", actionUri='" + actionUri + '\'' +
                    '}';
        }

        public void setComponentString(String componentString) {
            this.componentString = componentString;
        }

        public void setActionUri(String actionUri) {
            this.actionUri = actionUri;
        }

        public void setActionString(String actionString) {
            this.actionString = actionString;
        }
    }
}
