/*
 * Full-screen dialog that runs one of two callbacks. mOnClose runs when the dialog is cancelled,
 * either by back or by the close icon, which calls cancel(). mOnRetry runs after the retry button
 * dismisses the dialog. Touches outside the dialog are ignored. The fluent doOnClose and doOnRetry
 * set the callbacks, which are read only when an event fires, so they can be set after
 * construction as long as that happens before the user acts.
 */
package com.cs.bd.luckydog.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.BaseDialog;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.SimpleCallback;

/**
 * Tells that a request failed and offers to retry it. The close button and back both count as
 * closing.
 */
public class RetryDialog extends BaseDialog {

    public static final String TAG = "RetryDialog";

    private Callback<Void> mOnClose;
    private Callback<Void> mOnRetry;

    public RetryDialog(@NonNull Activity activity, @NonNull Context resContext) {
        super(activity, resContext, R.style.FullScreenDialog);
        setContentView(R.layout.dialog_retry);
        setCanceledOnTouchOutside(false);
        // Routing the close icon through cancel() means both ways of closing reach this one
        // listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SimpleCallback.call(mOnClose);
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.bt_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed rather than cancelled, so retrying does not also fire
                // the close callback.
                dismiss();
                SimpleCallback.call(mOnRetry);
            }
        });
    }

    public RetryDialog doOnClose(Callback<Void> onClose) {
        mOnClose = onClose;
        return this;
    }

    public RetryDialog doOnRetry(Callback<Void> onRetry) {
        mOnRetry = onRetry;
        return this;
    }
}
