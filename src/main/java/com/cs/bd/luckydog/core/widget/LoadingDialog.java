/*
 * A full-screen loading dialog with a spinning image, also exposed as an ITaskIndicator whose hide
 * dismisses the dialog. It cannot be dismissed by touching outside it or by cancelling, only
 * through hide or dismiss. show does nothing when the owning activity is missing or finishing;
 * otherwise it shows the dialog and restarts a rotation that is built once and reused. Detaching
 * from the window clears the animation.
 */
package com.cs.bd.luckydog.core.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.BaseDialog;

/***
 * 网络加载指示器
 */
public class LoadingDialog extends BaseDialog {

    public static final String TAG = "LoadingDialog";

    private RotateAnimation rotateAnim;

    private ImageView mLoadView;

    private ITaskIndicator mIndicator;

    public ITaskIndicator asIndicator() {
        return mIndicator;
    }

    public LoadingDialog(@NonNull Activity activity, @NonNull Context resContext) {
        super(activity, resContext, R.style.FullScreenDialog);
        blockBackKey();
        setContentView(R.layout.dialog_loading);
        mLoadView = (ImageView) findViewById(R.id.iv_load);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mIndicator = new ITaskIndicator() {
            @Override
            public boolean isShowing() {
                return LoadingDialog.this.isShowing();
            }

            @Override
            public void show() {
                LoadingDialog.this.show();
            }

            @Override
            public void hide() {
                LoadingDialog.this.dismiss();
            }
        };
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless rotation once the dialog's window is gone.
        mLoadView.clearAnimation();
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing activity can fail, so nothing is shown in that case.
        if (mActivity != null && !mActivity.isFinishing()) {
            super.show();
            if (rotateAnim == null) {
                //旋转动效
                rotateAnim = new RotateAnimation(0, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                // One full turn per 1,500 ms around the image centre, at constant speed and
                // repeated without end.
                rotateAnim.setDuration(1500);
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.setRepeatCount(Animation.INFINITE);
            }
            mLoadView.startAnimation(rotateAnim);
        }
    }
}
