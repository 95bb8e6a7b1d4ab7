/*
 * Renders the single winner-notice card in a recycler list that picks a strategy per item. Only
 * the shared HOLDER sentinel is claimed. Each created holder gives its view flipper an item
 * factory and links the flipper's auto-scroll to the host lifecycle, so scrolling stops on pause
 * and resumes on resume.
 */
package com.cs.bd.luckydog.core.activity.detail.adapter;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.AbsLifeCycle;
import com.cs.bd.luckydog.core.widget.AutoViewFlipper;
import com.cs.bd.luckydog.core.widget.adapter.SimpleRecyclerStrategy;
import com.cs.bd.luckydog.core.widget.adapter.SimpleRecyclerViewHolder;

public class WinnerInformStrategy extends SimpleRecyclerStrategy<Object> {

    private static final String TAG = "WinnerInformStrategy";

    /**
     * Identity sentinel: a list item is drawn with this card only if it is this exact object;
     * another plain Object does not match.
     */
    public static final Object HOLDER = new Object();

    private final AbsLifeCycle lifeCycle;

    public WinnerInformStrategy(AbsLifeCycle lifeCycle) {
        super(R.layout.activity_detail_item_winner_inform_card);

        this.lifeCycle = lifeCycle;
    }

    @Override
    protected void onViewHolderCreated(SimpleRecyclerViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.setNeedClick(false);
        holder.setNeedLongClick(false);

        final AutoViewFlipper flipper = holder.getViewById(R.id.vf_winner_list);
        flipper.setItemFactory(WinnerInformFactory.get(getContext()));

        // Each created holder merges its own pause/resume listener into the host lifecycle, so
        // this flipper's auto-scroll follows the host's pause and resume.
        this.lifeCycle.merge(new AbsLifeCycle() {
            @Override
            public void onPause() {
                super.onPause();
                flipper.stopAutoScroll();
            }

            @Override
            public void onResume() {
                super.onResume();
                flipper.startAutoScroll();
            }
        });
    }

    @Override
    public boolean canHandle(Object obj) {
        // Reference comparison rather than equals, so only the HOLDER constant is handled here.
        return obj == HOLDER;
    }
}
