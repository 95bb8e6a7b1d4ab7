/*
 * Shows a full-screen prompt with two buttons, leave and retry, sized to the display's pixel width
 * and height read from the resource context. Each button runs an optional callback registered
 * through the chained doOnLeave and doOnRetry setters. Whichever button is pressed, its callback
 * runs first and the dialog then dismisses itself.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.BaseDialog;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.SimpleCallback;
import com.cs.bd.luckydog.core.widget.LuckyFontTextView;

/**
 * 提示中途放弃页面
 */
public class AskGiveDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "AskGiveDialog";

    private LuckyFontTextView mLeave;       //离开
    private LuckyFontTextView mRetry;       //重新开始
    private Callback<Void> onLeave;
    private Callback<Void> onRetry;



    public AskGiveDialog(@NonNull Activity activity, @NonNull Context resContext) {
        super(activity, resContext, R.style.FullScreenDialog);

        setCanceledOnTouchOutside(false);

        View view = View.inflate(resContext, R.layout.dialog_retry_or_leave, null);
        mLeave = (LuckyFontTextView) view.findViewById(R.id.bt_leave);
        mRetry = (LuckyFontTextView) view.findViewById(R.id.bt_retry);
        onKeyListener();

        DisplayMetrics dm = resContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels);
        setContentView(view, layoutParams);

        setCanceledOnTouchOutside(false);
        // With cancelable turned off, the back key and outside touches cannot close the dialog, so
        // only the two buttons end it.
        setCancelable(false);

        mLeave.setOnClickListener(this);
        mRetry.setOnClickListener(this);
    }

    /**
     * The listener returns false for every key, so it consumes nothing and each key falls through
     * to the dialog's default handling.
     */
    private void onKeyListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    public AskGiveDialog doOnLeave(Callback<Void> leave){
        this.onLeave = leave;
        return this;
    }

    public AskGiveDialog doOnRetry(Callback<Void> retry){
        this.onRetry = retry;
        return this;
    }


    @Override
    public void onClick(View v) {

        if(v == mLeave){
            // The callback field stays null when the matching setter was never called, and is
            // handed to SimpleCallback.call as it is.
            SimpleCallback.call(onLeave);
        }else if(v == mRetry){
            SimpleCallback.call(onRetry);
        }
        // This runs for every click routed here, after any callback, so the dialog closes even
        // when neither button matched.
        dismiss();
    }
}
