/*
 * Presents a leave-or-stay confirmation whose two buttons get their click handlers from the caller
 * through setLeaveListener and setStayListener. The dialog attaches no handlers of its own, so
 * closing it is left to those handlers, and the back key is swallowed by the key listener.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.BaseDialog;
import com.cs.bd.luckydog.core.widget.LuckyFontTextView;

public class AskGiveUpDialog extends BaseDialog {

    private LuckyFontTextView mLeave;   // leave
    private LuckyFontTextView mStay;    // stay

    public AskGiveUpDialog(@NonNull Activity activity, @NonNull Context resContext) {
        super(activity, resContext, R.style.FullScreenDialog);
        setCanceledOnTouchOutside(false);

        View v = View.inflate(resContext, R.layout.dialog_ask_give_up, null);
        mLeave = (LuckyFontTextView) v.findViewById(R.id.btn_leave);
        mStay = (LuckyFontTextView) v.findViewById(R.id.btn_stay);
        onKeyListener();                //屏蔽dialog返回键
        setContentView(v);
    }

    private void onKeyListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks the back key as handled, so back never closes this dialog;
                // every other key falls through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * The listener replaces any earlier one on the leave button and does not dismiss the dialog by
     * itself.
     */
    public void setLeaveListener(View.OnClickListener listener){
        mLeave.setOnClickListener(listener);
    }

    public void setStayListener(View.OnClickListener listener){
        mStay.setOnClickListener(listener);
    }


}
