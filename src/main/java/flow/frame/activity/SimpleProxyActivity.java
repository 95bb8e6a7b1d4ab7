/*
 * An activity that serves as its own ProxyHost. It passes itself as both the activity and the
 * resource context, and forwards getProxy and hasProxy to a ProxyActivityHelper built with
 * finish-if-no-proxy enabled. Because onCreateProxy returns null, the proxy always comes from the
 * launch intent or the default.
 */
package flow.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * <br> ClassName:   flow.frame.activity.SimpleProxyActivity
 * <br> Description:  简化用的代理Activity
 */
public class SimpleProxyActivity extends AbsProxyActivity implements ProxyActivityHelper.ProxyHost {
    public static final String TAG = "SimpleProxyActivity";

    private final ProxyActivityHelper mHelper;

    public SimpleProxyActivity() {
        mHelper = new ProxyActivityHelper(this);
    }

    @Override
    public ProxyActivityHelper getProxyHelper() {
        return mHelper;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getResContext() {
        return this;
    }

    @NonNull
    @Override
    public ActivityProxy getProxy() {
        return mHelper.getProxy();
    }

    @Override
    public boolean hasProxy() {
        return mHelper.hasProxy();
    }

    @Override
    public ActivityProxy onCreateProxy() {
        // Returning null makes the helper look up the proxy class in the launch intent.
        return null;
    }
}
