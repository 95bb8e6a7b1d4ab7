/*
 * Binds a list of Goods to gift-card grid cells. Each cell shows the same card icon, the goods
 * name, the stock count followed by a reminder string, and the price prefixed by its currency
 * symbol.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.widget.adapter.SimpleRecyclerAdapter;
import com.cs.bd.luckydog.core.widget.adapter.SimpleRecyclerViewHolder;

public class GiftCardAdapter extends SimpleRecyclerAdapter<Goods> {

    private Context mContext;

    /**
     * Reminder text placed after the stock count. It is read from resources once in the
     * constructor and reused for every bound cell.
     */
    private String mRemind;

    public GiftCardAdapter(Context context) {
        mContext = context;
        mRemind = mContext.getResources().getString(R.string.luckydog_gift_card_remind);
    }

    @NonNull
    @Override
    protected SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_card, parent, false);
        return new SimpleRecyclerViewHolder(view);
    }

    @Override
    protected void bindViewData(SimpleRecyclerViewHolder holder, int position, Goods data, int viewType) {
        setContent(holder, data);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item uses view type 0, so any recycled holder can be bound to any position.
        return 0;
    }

    public void setContent(SimpleRecyclerViewHolder holder, Goods data) {
        ImageView icon = holder.getViewById(R.id.iv_icon);
        TextView title = holder.getViewById(R.id.tv_title);
        TextView number = holder.getViewById(R.id.tv_number);
        TextView price = holder.getViewById(R.id.tv_price);
        // The icon is a fixed drawable for every card, whatever the goods data holds.
        icon.setImageResource(R.drawable.amzon_card);
        title.setText(data.getName());
        // A stock of 5 and reminder text R produce "5 R".
        number.setText(data.getStock() + " " + mRemind);
        // There is no separator between symbol and price: "$" and a price of 10 give "$10".
        price.setText(data.getCurrencySymbol() + data.getPrice());
    }
}
