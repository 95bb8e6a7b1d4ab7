package com.cs.bd.luckydog.core.activity.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.util.RandomUtil;
import com.cs.bd.luckydog.core.widget.AutoViewFlipper;

/**
 * Rows of the detail screen's winners banner, e.g. "ID **4821 won $50!". No server lists the
 * winners, so each row is made up from a random id and one of the card prizes.
 */
public class WinnerInformFactory implements AutoViewFlipper.ItemFactory {

    public static final String TAG = "WinnerInformFactory";

    private static final int COUNT = 10;

    private static final String[] PRIZES = {"$5", "$10", "$20", "$50", "$100", "$250"};

    private final Context mContext;

    private WinnerInformFactory(Context context) {
        mContext = context;
    }

    public static WinnerInformFactory get(Context context) {
        return new WinnerInformFactory(context);
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public View createView(ViewGroup parent, int position) {
        TextView row = new TextView(mContext);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setSingleLine(true);
        row.setTextColor(Color.parseColor("#FF212121"));
        String id = "ID **" + (1000 + RandomUtil.nextInt(9000));
        String prize = PRIZES[RandomUtil.nextInt(PRIZES.length)];
        row.setText(mContext.getString(R.string.luckydog_winner_inform, id, prize));
        return row;
    }
}
