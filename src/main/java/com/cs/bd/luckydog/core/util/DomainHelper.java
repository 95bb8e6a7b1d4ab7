/*
 * Lazily creates one process-wide instance bound to the application context and looks the string
 * resource up by name on each call, so the value comes from whatever the host package defines at
 * run time.
 */
package com.cs.bd.luckydog.core.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Reads the host's custom server domain from its string resource cfg_commerce_custom_domain.
 */
public class DomainHelper {

    public static final String TAG = "DomainHelper";

    private static final String RES_CUSTOM_DOMAIN = "cfg_commerce_custom_domain";

    private static volatile DomainHelper sInstance;

    private final Context mContext;

    public static DomainHelper getInstance(Context context) {
        // Double-checked locking on the volatile field: the first caller's context is kept and
        // contexts passed later are ignored.
        if (sInstance == null) {
            synchronized (DomainHelper.class) {
                if (sInstance == null) {
                    sInstance = new DomainHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private DomainHelper(Context context) {
        mContext = context;
    }

    /**
     * @return the configured domain, or null when the resource is absent or empty
     */
    @Nullable
    public Uri getCustomDomain() {
        int id = mContext.getResources().getIdentifier(RES_CUSTOM_DOMAIN, "string", mContext.getPackageName());
        // getIdentifier returns 0 when the host defines no such string, which is mapped to null
        // before the empty check.
        String domain = id != 0 ? mContext.getString(id) : null;
        // Surrounding whitespace in the resource value is trimmed before the domain is parsed.
        return TextUtils.isEmpty(domain) ? null : Uri.parse(domain.trim());
    }
}
