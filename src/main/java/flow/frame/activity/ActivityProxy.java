package flow.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * <br> ClassName:   flow.frame.activity.ActivityProxy
 * <br> Description:  被宿主Activity代理的页面，宿主把生命周期、返回键和finish转发到这里
 */
public class ActivityProxy implements ILifeCycle {
    public static final String TAG = "ActivityProxy";

    private Activity mActivity;
    private Context mResContext;

    /**
     * Called once by ProxyActivityHelper, before the host forwards onCreate.
     */
    public void onAttach(@NonNull Activity activity, @NonNull Context resContext) {
        mActivity = activity;
        mResContext = resContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getResContext() {
        return mResContext;
    }

    public Intent getIntent() {
        return mActivity.getIntent();
    }

    /**
     * Inflated with the resources context, so plugin resources resolve, and set on the host.
     */
    public void setContentView(@LayoutRes int layout) {
        mActivity.setContentView(LayoutInflater.from(mResContext).inflate(layout, null));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        return (T) mActivity.findViewById(id);
    }

    public void finish() {
        mActivity.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * The host is finishing, whoever called finish.
     */
    public void onFinish() {
    }

    /**
     * @return true when the back key is consumed; otherwise the host handles it (finishes).
     */
    public boolean onBackPressed() {
        return false;
    }
}
