/*
 * Host Activity that runs each platform callback first and then forwards it to the ActivityProxy
 * from getProxy. onCreate, onResume, onPause and onBackPressed call getProxy unconditionally, so a
 * proxy must be available from onCreate on. onDestroy and finish check hasProxy first and skip the
 * proxy when there is none.
 */
package flow.frame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * <br> ClassName:   flow.frame.activity.AbsProxyActivity
 * <br> Description:  把生命周期、返回键和finish转发给代理的Activity
 */
public abstract class AbsProxyActivity extends Activity {

    @NonNull
    public abstract ActivityProxy getProxy();

    public abstract boolean hasProxy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getProxy().onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getProxy().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getProxy().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasProxy()) {
            getProxy().onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // A proxy that returns true consumes the back key; false lets the Activity's default
        // handling run.
        if (!getProxy().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        if (hasProxy()) {
            // This runs before super.finish, so the proxy is told before the host finishes.
            getProxy().onFinish();
        }
        super.finish();
    }
}
