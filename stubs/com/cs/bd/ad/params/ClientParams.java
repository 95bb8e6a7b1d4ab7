package com.cs.bd.ad.params;

import android.content.Context;

/**
 * Stand-in for the maker's ad SDK client parameters. It stores nothing: getFromLocal gives an empty
 * set whose user-from is null.
 */
public class ClientParams {

    public ClientParams(String buyChannel, long installTimestamp, boolean isUpgrade) {
    }

    public static ClientParams getFromLocal(Context context) {
        return new ClientParams(null, 0L, false);
    }

    public String getUseFrom() {
        return null;
    }
}
