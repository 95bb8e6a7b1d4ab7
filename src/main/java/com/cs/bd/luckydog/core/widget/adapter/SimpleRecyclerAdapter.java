/*
 * Keeps items in its own list, which display replaces wholesale before calling
 * notifyDataSetChanged, and feeds each position to the subclass: createViewHolder builds holders
 * and bindViewData fills them with the item and its view type. When a holder asks for clicks, a
 * listener on its item view maps each click to the holder's current adapter position and passes it
 * to onItemClick. By default onItemClick reports to the listener along with the attached
 * RecyclerView, which is held only while the adapter is attached.
 */
package com.cs.bd.luckydog.core.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Subclasses create and bind the holders; holders that
 * need clicks report them through {@link #onItemClick(View, int)}.
 */
public abstract class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter<SimpleRecyclerViewHolder> {

    /**
     * The adapter keeps its own list, so later changes to the collection passed to display don't
     * appear in it.
     */
    private final List<T> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    @NonNull
    protected abstract SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract void bindViewData(SimpleRecyclerViewHolder holder, int position, T data, int viewType);

    @NonNull
    @Override
    public SimpleRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final SimpleRecyclerViewHolder holder = createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        // The listener is installed once per holder, at creation, so isNeedClick is read only
        // then; changing the flag during binding does not affect that holder.
        if (holder.isNeedClick()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so moves and
                    // removals since binding still give the right item.
                    int position = holder.getAdapterPosition();
                    // NO_POSITION appears while the item is being removed or the data has changed
                    // without a new layout; such clicks are dropped.
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick(v, position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRecyclerViewHolder holder, int position) {
        // getItem throws IndexOutOfBoundsException for a position beyond the list.
        bindViewData(holder, position, getItem(position), getItemViewType(position));
    }

    protected void onItemClick(View view, int position) {
        if (mOnItemClickListener != null) {
            // mRecyclerView is null if the adapter was detached before the click arrives.
            mOnItemClickListener.onItemClick(mRecyclerView, view, position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    /**
     * Replaces the items and refreshes the list.
     */
    public void display(Collection<? extends T> data) {
        mData.clear();
        // Passing null just empties the list.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * The context of the RecyclerView this adapter is attached to, or null before attaching.
     */
    public Context getContext() {
        return mRecyclerView != null ? mRecyclerView.getContext() : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View v, int adapterPosition);
    }
}
