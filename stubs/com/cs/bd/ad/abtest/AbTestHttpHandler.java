package com.cs.bd.ad.abtest;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's AB-test module (not rebuilt; there is no AB server). startRequest
 * answers the AB JSON for the bid from the file named by the system property {@link #PROPERTY_FILE},
 * read on each request so a run can replace it; without the property it answers
 * {@link #DEFAULT_JSON}, which enables scenes 1 to 5 with slot styles 1 to 5. An unreadable file
 * is reported through onException.
 */
public class AbTestHttpHandler {

    public static final String TAG = "AbTestHttpHandler";
    public static final String PROPERTY_FILE = "abtest.file";
    public static final String DEFAULT_JSON = "{\"status\":200,\"datas\":{\"infos\":{\"cfgs\":[{"
            + "\"scene1\":1,\"scene2\":2,\"scene3\":3,\"scene4\":4,\"scene5\":5,"
            + "\"ad_opportunity\":0,\"style_priority\":\"1\",\"return_close\":\"1\"}]}}}";
    public static final int ERROR_READ = 1;

    private final String mBid;
    private final IABTestHttpListener mListener;

    public AbTestHttpHandler(Context context, String bid, IABTestHttpListener listener) {
        mBid = bid;
        mListener = listener;
    }

    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("bid", mBid);
        return params;
    }

    public void startRequest() {
        Log.d(TAG, "startRequest: " + getParams());
        String path = System.getProperty(PROPERTY_FILE);
        String json;
        try {
            json = path == null ? DEFAULT_JSON : new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
        } catch (IOException e) {
            Log.d(TAG, "startRequest: cannot read " + path, e);
            mListener.onException(mBid, ERROR_READ);
            return;
        }
        mListener.onFinish(mBid, new AbBean(json));
    }

    public interface IABTestHttpListener {
        void onFinish(String bid, AbBean bean);

        void onException(String bid, int errorCode);
    }
}
