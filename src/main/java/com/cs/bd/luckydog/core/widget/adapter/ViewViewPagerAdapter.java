/*
 * Pager adapter whose pages are ready-made Views passed to the constructor. createView returns the
 * data argument, which is the page View itself, so nothing is inflated and inflater and parent go
 * unused.
 */
package com.cs.bd.luckydog.core.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

public class ViewViewPagerAdapter extends BaseViewPagerAdapter<View> {

    public ViewViewPagerAdapter(Collection<View> pages) {
        super(pages);
    }

    public ViewViewPagerAdapter(View... pages) {
        super(pages);
    }

    @NonNull
    @Override
    protected View createView(Context context, LayoutInflater inflater, ViewGroup parent,
                                      int position, View data) {
        return data;
    }
}
