/*
 * A full-screen dialog shown while there is no network connection. refresh checks connectivity:
 * when a connection is available it dismisses the dialog, and otherwise it shows the dialog if it
 * is not already up and the activity is not finishing. refresh runs when the dialog's root view is
 * tapped and, after registerNetReceiver, on every network change reported by the receiver.
 * Pressing back dismisses the dialog and also finishes the host activity.
 */
package com.cs.bd.luckydog.core.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.BaseDialog;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.NetworkReceiver;

/***
 * <p>当没有网络时展示，点击页面刷新【模拟】检测网络是否恢复
 */
public class NoNetDialog extends BaseDialog {

    private final String mTag;

    /**
     * Null while not registered; this also prevents a second registration.
     */
    private NetworkReceiver receiver;//有网络时能釜底抽薪

    public NoNetDialog(String tag, @NonNull Activity activity, @NonNull Context resContext) {
        super(activity, resContext, R.style.FullScreenDialog);
        mTag = tag;
        setContentView(R.layout.dlg_no_net);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.viewGroup_dlg_no_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    public void registerNetReceiver() {
        if (receiver == null) {
            receiver = new NetworkReceiver(mTag) {
                @Override
                public void onNetworkChanged(boolean hasNet) {
                    super.onNetworkChanged(hasNet);
                    LogUtils.d(NetworkReceiver.TAG, "onNetworkChanged: 网络状态变化" + hasNet);
                    NoNetDialog.this.refresh();
                }
            };
            receiver.register(getContext());
        }
    }

    public void unregisterNetReceiver() {
        if (receiver != null) {
            receiver.unregister(getContext());
            // Cleared so a later registerNetReceiver registers again.
            receiver = null;
        }
    }

    public void refresh() {
        boolean hasNet = NetUtil.isNetWorkAvailable(getContext());
        if (hasNet) {
            //可连接
            dismiss();
        } else {
            //如果已经有无网对话框了就不弹了
            if (!isShowing() && !mActivity.isFinishing()) {
                // Any error from show is logged and swallowed, leaving the dialog hidden until the
                // next refresh.
                try {
                    show();
                } catch (Throwable e) {
                    //此处可能发生崩溃
                    e.printStackTrace();
                    LogUtils.d(mTag, "refresh: 尝试展示无网络对话框时抛出异常：", e);
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Leaving the no-network screen with back also closes the page behind it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            mActivity.finish();
        }
        return super.onKeyUp(keyCode, event);
    }
}
