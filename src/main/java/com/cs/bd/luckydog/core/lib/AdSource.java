/*
 * Exposes an SDK module data item to out loaders as an IAdSource, reading its init id and first
 * unit id on each call.
 */
package com.cs.bd.luckydog.core.lib;

import android.support.annotation.Nullable;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.luckydog.core.util.DataUtil;

public class AdSource implements IAdHelper.IAdSource {

    private final BaseModuleDataItemBean mRaw;

    @Override
    public BaseModuleDataItemBean getRaw() {
        return mRaw;
    }

    @Nullable
    @Override
    public String getSourceInitId() {
        return mRaw.getFbTabId();
    }

    @Override
    public String getAdUnitId() {
        // DataUtil.getFirst receives "" as the fallback for a missing first id, and AdLoader stops
        // the outer load when the id is empty.
        return DataUtil.getFirst(mRaw.getFbIds(), "");
    }

    public AdSource(BaseModuleDataItemBean raw) {
        mRaw = raw;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"SourceInitId\":\"").append(getSourceInitId()).append('\"');
        sb.append(",\"AdUnitId\":\"").append(getAdUnitId()).append('\"');
        sb.append('}');
        return sb.toString();
    }
}
