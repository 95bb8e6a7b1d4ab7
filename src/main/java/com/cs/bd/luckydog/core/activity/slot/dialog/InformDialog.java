/*
 * Full-screen notice with a single continue button. Pressing that button or the back key runs the
 * onExit callback and then dismisses the dialog, while outside touches do not close it. The
 * callback is registered through the chained onExit setter and may be left unset.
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
import android.widget.Button;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.BaseDialog;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.SimpleCallback;

/**
 *游戏进入主页面，提示可离开继续
 */
public class InformDialog extends BaseDialog implements View.OnClickListener{

    public static final String TAG = "InformDialog";

    private Button mContinue;                           // Continue
    private Callback<Void> onExit;                      // 点击继续，跳转

    public InformDialog(@NonNull Activity activity, @NonNull Context resContext) {
        super(activity, resContext, R.style.FullScreenDialog);

        setCanceledOnTouchOutside(false);

        View v = View.inflate(resContext, R.layout.layout_gift_card_continue, null);
        mContinue = (Button) v.findViewById(R.id.tv_btn);
        mContinue.setOnClickListener(this);

        setKeyCodeBackListener();

        DisplayMetrics dm = resContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels);
        setContentView(v, layoutParams);
    }

    //获取系统返回键点击，dismiss
    private void setKeyCodeBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back runs the same sequence as the continue button, callback first and dismissal
                // second. Returning true keeps the default back handling from also running.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SimpleCallback.call(onExit);
                    dismiss();
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
    }

    public InformDialog onExit(Callback<Void> onExit){
        this.onExit = onExit;
        return this;
    }

    @Override
    public void onClick(View v) {
        if(v == mContinue){
            SimpleCallback.call(onExit);
        }
        // Dismiss sits outside the check, so any click handled here closes the dialog, whether or
        // not it came from the continue button.
        dismiss();
    }
    

}
