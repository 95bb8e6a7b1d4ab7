/*
 * Shows gift cards in a two-column grid, with a top bar and a credit bar, and drives a chain of
 * dialogs for redeeming. Tapping a card opens a detail dialog. Its redeem action opens a redeem
 * dialog, whose callback builds RedeemParams and asks the presenter to redeem. When that
 * completes, an inform dialog appears and the redeem dialog closes. Exiting the inform dialog
 * reloads the data and closes the detail dialog. The dialog fields keep the current instances
 * between these steps.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleView;
import com.cs.bd.luckydog.core.activity.slot.dialog.GiftCardDetailDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.InformDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.RedeemDialog;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.widget.CreditBar;
import com.cs.bd.luckydog.core.widget.RecycleViewDivider;
import com.cs.bd.luckydog.core.widget.TopBar;
import com.cs.bd.luckydog.core.widget.adapter.SimpleRecyclerAdapter;

import java.util.List;

public class GiftCardView extends SimpleView<IGiftCardContract.Presenter> implements IGiftCardContract.View {

    public static final String TAG = "GiftCardView";

    /**
     * Last point balance received through refreshCredit, passed to each new detail dialog. It
     * stays 0 until the first user info arrives.
     */
    private int mTotalToken;

    private RecyclerView mGiftCardRecyclerView;
    private GiftCardAdapter mGiftCardAdapter;
    private TopBar mTopBar;
    private CreditBar mCreditBar;

    private RedeemDialog mRedeemDialog;
    private InformDialog mAskContinueDialog;
    /**
     * Replaced on each card tap. showInformDialog and its exit callback use it, so they depend on
     * a card having been tapped first.
     */
    private GiftCardDetailDialog mDetailDialog;

    public GiftCardView() {
        super(IGiftCardContract.Presenter.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card);

        mGiftCardRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_gift_card);
        // Two columns per row.
        GridLayoutManager themeListLayoutManager = new GridLayoutManager(getResContext(), 2);

        mGiftCardRecyclerView.setLayoutManager(themeListLayoutManager);
        mGiftCardRecyclerView.addItemDecoration(new RecycleViewDivider(getResContext(), 0, R.drawable.divide_shape));
        mGiftCardRecyclerView.addItemDecoration(new RecycleViewDivider(getResContext(), 1, R.drawable.divide_shape));
        mGiftCardRecyclerView.setHasFixedSize(true);

        mGiftCardAdapter = new GiftCardAdapter(getResContext());
        mGiftCardRecyclerView.setAdapter(mGiftCardAdapter);

        mGiftCardAdapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, View v, int adapterPosition) {
                final Goods card = mGiftCardAdapter.getItem(adapterPosition);
                // Positions sent to the dialog and to statistics are 1-based: adapter position 0
                // becomes "1".
                final String position = String.valueOf(adapterPosition + 1);
                // Each tap builds a new dialog with the current mTotalToken, so a balance change
                // after it opens does not reach the dialog.
                mDetailDialog = new GiftCardDetailDialog(getActivity(), getResContext(), card, position, mTotalToken);
                mDetailDialog.onRedeem(new Callback<Void>() {
                    @Override
                    public void onCall(Void aVoid) {
                        showRedeemDialog(card);
                    }
                });
                mDetailDialog.show();
                Statistics.uploadGiftCardClick(getActivity(), position);
            }
        });

        mTopBar = (TopBar) findViewById(R.id.topBar);
        mTopBar.setReturnBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button finishes the hosting activity.
                getActivity().finish();
            }
        });

        mCreditBar = (CreditBar) findViewById(R.id.creditBar);

        // One redeem-screen show event is sent per onCreate.
        Statistics.uploadRedeemShow(getActivity());
    }

    @Override
    public void displayGiftCard(List<Goods> list) {
        mGiftCardAdapter.display(list);
        mGiftCardAdapter.notifyDataSetChanged();

        // One show event is sent per displayed card, numbered from "1" like the click events; a
        // list of three sends "1", "2" and "3".
        for (int i = 0; i < list.size(); i++) {
            Statistics.uploadGiftCardShow(getActivity(), String.valueOf(i + 1));
        }
    }

    @Override
    public void refreshCredit(UserInfoV2 userInfo) {
        // A null input, which the presenter sends before loading, leaves both the stored balance
        // and the credit bar unchanged.
        if (userInfo != null) {
            mTotalToken = userInfo.getPoint();
            mCreditBar.refresh(userInfo);
        }
    }

    private void showRedeemDialog(final Goods goods) {

        mRedeemDialog = new RedeemDialog(getActivity(), getResContext(), "1");
        mRedeemDialog.onRedeemCallBack(new Callback<UserInfoV2>() {

            @Override
            public void onCall(final UserInfoV2 userInfo) {

                // Every redeem from this screen uses cost type 2 and the remark "token". The user
                // info comes from the redeem dialog's callback.
                final RedeemParams params = new RedeemParams()
                        .setUserInfo(userInfo)
                        .setGoodsId(goods.getId())
                        .setRemark("token")
                        .setCostType(2);
                getPresenter().onRedeem(getResContext(), params, new Callback<Void>() {
                    @Override
                    public void onCall(Void v) {
                        // Reached only when the presenter calls back after a redeem response. The
                        // out-of-stock branch ends without it.
                        showInformDialog();
                    }
                });
            }
        });
        mRedeemDialog.show();
    }

    private void showInformDialog() {
        mAskContinueDialog = new InformDialog(getActivity(), getResContext());
        mAskContinueDialog.onExit(new Callback<Void>() {

            @Override
            public void onCall(Void aVoid) {
                // Reloads balance and stock so the grid shows post-redeem values, then closes the
                // detail dialog still open underneath.
                getPresenter().loadData();
                mDetailDialog.dismiss();
            }
        });
        mDetailDialog.setCurBack(true);
        mAskContinueDialog.show();
        // The redeem dialog stays open through the request and is closed only after the inform
        // dialog is shown.
        mRedeemDialog.dismiss();
    }
}
