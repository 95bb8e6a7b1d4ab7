/*
 * Feeds a RecyclerView with image rows from a list of drawable resource ids. It reports
 * Integer.MAX_VALUE items and wraps each position back into the list, so the view can keep
 * scrolling as if the images repeat without end.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cs.bd.luckydog.core.R;

import java.util.List;

public class AutoScrollAdapter extends RecyclerView.Adapter<AutoScrollAdapter.SlotHolder> {

    private Context mContext;
    private List<Integer> mSlots; //位图资源Id


    public List<Integer> getSlots() {
        return mSlots;
    }


    public AutoScrollAdapter(Context context, List<Integer> slots) {
        mContext = context;
        mSlots = slots;
    }

    @Override
    public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(mContext, R.layout.item_scroll, null);
        // Each row is inflated without a parent, so its layout params are set by hand: width
        // matches the parent and height wraps the image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF);
        inflate.setLayoutParams(lp);
        return new SlotHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SlotHolder holder, int position) {
        if (mSlots != null && mSlots.size() > 0) {
            // The position wraps modulo the list size: with 3 ids, position 7 shows index 1. A
            // null or empty list skips binding, so a reused holder keeps its old image.
            int index = position % mSlots.size();
            Integer proportion = mSlots.get(index);
            holder.mImage.setImageResource(proportion);
        }
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;

    }

    public class SlotHolder extends RecyclerView.ViewHolder {
        private ImageView mImage;

        public SlotHolder(View itemView) {
            super(itemView);
            //根据ID找到对应的控件
            mImage = (ImageView) itemView.findViewById(R.id.iv_ico);
        }
    }

}
