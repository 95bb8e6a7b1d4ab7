/*
 * Holds A/B values mapped by Gson names from one config object, and keeps the raw JSONObject for
 * keys that have no field. Both from methods deserialize through JSON.from and then attach the
 * source object, and getJson returns what AbConfig persists. The predicate methods compare string
 * fields against the constants. getSlotStyle reads "scene" plus a number straight from the raw
 * JSON.
 */
package com.cs.bd.luckydog.core.helper.config;

import com.cs.bd.luckydog.core.util.JSON;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class AbProperties extends JSON.JSONBean {
    public static final String TAG = "AbProperties";
    /**
     * All fields are left at 0 or null, so both predicates return false. json is an empty object,
     * so getSlotStyle returns 0 for any type.
     */
    static final AbProperties DEF_PROPERTIES = new AbProperties().setEmpty();
    private static final String KEY_SLOT_STYLE_PREFIX = "scene";

    @SerializedName("ad_opportunity")
    private int adOpportunity;
    @SerializedName("return_close")
    private String returnClose;
    @SerializedName("remark")
    private String remark;
    @SerializedName("style_priority")
    private String stylePriority;

    public static final String RETURN_TO_DETAIL = "2";
    public static final String RETURN_TO_CLIENT = "1";
    /**
     * Transient, so Gson skips it; it is filled in by from or setEmpty.
     */
    private transient JSONObject json;
    public static final String PRIORITY_SHOW_INTERSTITIAL = "1";
    public static final String PRIORITY_SHOW_REWARD = "2";


    public int getAdOpportunity() {
        return adOpportunity;
    }

    public AbProperties setAdOpportunity(int adOpportunity) {
        this.adOpportunity = adOpportunity;
        return this;
    }

    public String getReturnClose() {
        return returnClose;
    }

    public AbProperties setReturnClose(String returnClose) {
        this.returnClose = returnClose;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public AbProperties setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * True only when return_close is "2"; null, "1" or any other value gives false.
     */
    public boolean isReturnToDetail() {
        return RETURN_TO_DETAIL.equals(returnClose);
    }


    public String getStylePriority() {
        return stylePriority;
    }

    public AbProperties setStylePriority(String stylePriority) {
        this.stylePriority = stylePriority;
        return this;
    }

    /**
     * True only when style_priority is "1"; null or "2" gives false.
     */
    public boolean isPriorityShowInterstitialAd() {
        return PRIORITY_SHOW_INTERSTITIAL.equals(stylePriority);
    }

    private AbProperties setEmpty() {
        json = new JSONObject();
        return this;
    }

    public JSONObject getJson() {
        return json;
    }

    public static AbProperties from(String json) throws Exception {
        JSONObject obj = new JSONObject(json);
        return from(obj);
    }

    /**
     * Replaces json with the object passed in, so getJson returns the exact config that was
     * parsed.
     */
    public static AbProperties from(JSONObject obj) throws Exception {
        AbProperties properties = JSON.from(obj, AbProperties.class);
        properties.json = obj;
        return properties;
    }


    /**
     * For example, type 3 reads the key "scene3"; if it holds 2, the result is 2. A missing key or
     * a value that cannot be read as an int gives 0.
     */
    public int getSlotStyle(int type) {
        String key = KEY_SLOT_STYLE_PREFIX + type;
        Integer value = null;
        try {
            if (json.has(key)) {
                value = json.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "getSlotStyle: ", e);
        }
        return value != null ? value : 0;
    }
}
