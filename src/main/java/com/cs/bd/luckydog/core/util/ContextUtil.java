/*
 * Finds the host's own Context or its Application from whatever Context a caller holds, either by
 * unwrapping wrappers or by asking an Activity or Service directly; both methods return null for
 * null input.
 */
package com.cs.bd.luckydog.core.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;

/**
 * Context helpers.
 */
public class ContextUtil {

    /**
     * Unwraps ContextWrapper layers (such as a plugin's resource context) down to the host's own
     * context; an Application is returned as it is.
     */
    @Nullable
    public static Context getHostContext(@Nullable Context context) {
        Context ctx = context;
        // The loop stops at an Application, even though it is itself a ContextWrapper, and at a
        // wrapper whose base is null, so non-null input never yields null.
        while (ctx instanceof ContextWrapper && !(ctx instanceof Application)) {
            Context base = ((ContextWrapper) ctx).getBaseContext();
            if (base == null) {
                break;
            }
            ctx = base;
        }
        return ctx;
    }

    @Nullable
    public static Application getApplication(@Nullable Context context) {
        if (context instanceof Application) {
            return (Application) context;
        }
        if (context instanceof Activity) {
            return ((Activity) context).getApplication();
        }
        if (context instanceof Service) {
            return ((Service) context).getApplication();
        }
        // Any other context falls back to getApplicationContext(), and that result counts only if
        // it really is an Application.
        Context app = context != null ? context.getApplicationContext() : null;
        return app instanceof Application ? (Application) app : null;
    }
}
