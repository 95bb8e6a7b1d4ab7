/*
 * Static helpers around one shared Gson and the org.json classes. object and array parse text into
 * org.json trees and return null for empty or malformed input. to serialises with Gson. from
 * deserialises and logs failures, returning null. force deserialises but throws when the result is
 * null. JSONBean gives subclasses a toString that prints their Gson JSON.
 */
package com.cs.bd.luckydog.core.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON {

    /**
     * Subclasses print as their Gson JSON, so any field Gson serialises shows up in toString.
     */
    public static abstract class JSONBean {
        @Override
        public String toString() {
            return JSON.to(this);
        }
    }

    public static final String TAG = "JSON";

    /**
     * One shared Gson for every call. Gson instances are thread-safe, so concurrent callers can
     * share it.
     */
    private static final Gson GSON = new Gson();

    @Nullable
    public static JSONObject object(@Nullable String jsonStr) {
        JSONObject object = null;
        try {
            // Null or empty text returns null without parsing. Malformed text prints its stack
            // trace and also returns null.
            object = !TextUtils.isEmpty(jsonStr) ? new JSONObject(jsonStr) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Nullable
    public static JSONArray array(@NonNull String jsonArrStr) {
        JSONArray array = null;
        try {
            // Despite @NonNull, null or empty input yields null here.
            array = !TextUtils.isEmpty(jsonArrStr) ? new JSONArray(jsonArrStr) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    public static String to(Object src) {
        return GSON.toJson(src);
    }

    public static String to(Object src, Type typeOfSrc) {
        return GSON.toJson(src, typeOfSrc);
    }

    public static String to(JsonElement jsonElement) {
        return GSON.toJson(jsonElement);
    }

    @Nullable
    public static <T> T from(JSONObject json, Class<T> classOfT) {
        // The JSONObject is turned back into text and then parsed by Gson. A null object becomes
        // null text.
        return from(json != null ? json.toString() : null, classOfT);
    }

    @Nullable
    public static <T> T from(String json, Class<T> classOfT) {
        T instance = null;
        try {
            // Gson returns null for null or empty text. Any parse or type error is caught, logged
            // as a message under TAG, and gives null.
            instance = GSON.fromJson(json, classOfT);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

        return instance;
    }

    @Nullable
    public static <T> T from(String json, Type typeOfT) {
        T instance = null;
        try {
            // Same as the class form, but takes a full generic Type such as a parameterised list.
            instance = GSON.fromJson(json, typeOfT);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

        return instance;
    }

    @NonNull
    public static <T> T force(JSONObject json, Class<T> classOfT) throws Throwable {
        // Converts the object to text and passes it to the String form.
        return force(json != null ? json.toString() : null, classOfT);
    }

    @NonNull
    public static <T> T force(String json, Class<T> classOfT) throws Throwable {
        // Gson parse errors propagate unchanged. A null result, for example from null or empty
        // text, becomes a JSONException whose message includes the input.
        T instance = GSON.fromJson(json, classOfT);
        if (instance == null) {
            throw new JSONException("Unable to retrieve instance from json: " + json);
        } else {
            return instance;
        }
    }

    @NonNull
    public static <T> T force(String json, Type typeOfT) throws Throwable {
        // Same rule as the class form, for a generic Type.
        T instance = GSON.fromJson(json, typeOfT);
        if (instance == null) {
            throw new JSONException("Unable to retrieve instance from json: " + json);
        } else {
            return instance;
        }
    }
}
