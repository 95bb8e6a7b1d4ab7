/*
 * Resolves and lazily builds the ActivityProxy that a host activity delegates to. getProxy first
 * asks the host's onCreateProxy. If that gives null, makeProxy reads a proxy class from the host's
 * launch intent and instantiates it by reflection. If that also fails, a FinishProxy or IdleProxy
 * is used, chosen by mFinishIfNoProxy. newProxyIntent writes the class both as a Class extra and
 * as a name string, so findProxy has a fallback when the first is absent. The chosen proxy is
 * attached to the host's activity and resource context once, before it is first returned.
 */
package flow.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import flow.frame.util.FlowLog;

/**
 * <br> ClassName:   flow.frame.activity.ProxyActivityHelper
 */
public class ProxyActivityHelper {
    public static final String TAG = "ProxyActivityHelper";

    /**
     * Intent extra keys: one holds the proxy Class itself, the other its canonical name as a
     * string.
     */
    public static final String KEY_ACTIVITY_PROXY_CLZ = "activity_proxy_class";
    public static final String KEY_ACTIVITY_PROXY_CLZ_PATH = "activity_proxy_class_path";

    public interface ProxyHost {
        Activity getActivity();

        Context getResContext();

        Intent getIntent();

        ProxyActivityHelper getProxyHelper();

        ActivityProxy onCreateProxy();
    }

    private final ProxyHost mProxyHost;
    private ActivityProxy mProxy;
    /**
     * Decides the last-resort proxy: true gives FinishProxy, false gives IdleProxy.
     */
    private final boolean mFinishIfNoProxy;

    public ProxyActivityHelper(ProxyHost proxyHost) {
        this(proxyHost, true);
    }

    public ProxyActivityHelper(ProxyHost proxyHost, boolean finishIfNoProxy) {
        mProxyHost = proxyHost;
        mFinishIfNoProxy = finishIfNoProxy;
    }

    public boolean hasProxy() {
        return mProxy != null;
    }

    @NonNull
    public ActivityProxy getProxy() {
        // The second check inside the lock stops a thread that waited on the lock from building
        // and attaching a second proxy.
        if (mProxy == null) {
            synchronized (this) {
                if (mProxy == null) {
                    ActivityProxy tmp = null;

                    tmp = mProxyHost.onCreateProxy();
                    if (tmp == null) {
                        tmp = makeProxy();
                    }

                    if (tmp == null) {
                        tmp = createDefaultProxy();
                    }

                    mProxy = tmp;
                    // onAttach runs only here, so it happens exactly once per helper, when the
                    // proxy is first resolved.
                    mProxy.onAttach(mProxyHost.getActivity(), mProxyHost.getResContext());
                }
            }
        }

        return mProxy;
    }

    @NonNull
    private ActivityProxy createDefaultProxy() {
        return mFinishIfNoProxy ? new FinishProxy() : new IdleProxy();
    }

    public static Intent newProxyIntent(Class activity, Context context,
                                        Class<? extends ActivityProxy> proxy) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(KEY_ACTIVITY_PROXY_CLZ, proxy);
        intent.putExtra(KEY_ACTIVITY_PROXY_CLZ_PATH, proxy.getCanonicalName());

        return intent;
    }

    @Nullable
    public static String findProxyPath(@Nullable Intent intent) {
        return intent != null ? intent.getStringExtra(KEY_ACTIVITY_PROXY_CLZ_PATH) : null;
    }

    @Nullable
    public static Class findProxy(@Nullable Intent intent) {
        Class clz = null;

        if (intent != null) {
            // The Class extra is tried first; the name string is consulted only when that extra is
            // missing.
            clz = (Class) intent.getSerializableExtra(
                    KEY_ACTIVITY_PROXY_CLZ);
            if (clz == null) {
                String clzPath = findProxyPath(intent);
                if (!TextUtils.isEmpty(clzPath)) {
                    try {
                        // Any failure to load the named class is logged and leaves clz null rather
                        // than throwing.
                        clz = Class.forName(clzPath);
                    } catch (Throwable e) {
                        FlowLog.d(TAG, "findProxy: 反射获取被代理类失败：", e);
                    }
                }
            }
        }

        return clz;
    }

    @Nullable
    public ActivityProxy makeProxy() {
        ActivityProxy instance = null;
        Intent intent = mProxyHost.getIntent();

        Class clz = findProxy(intent);
        if (clz == null) {
            FlowLog.d(TAG, "makeProxy: 获取启动参数失败");
        } else {
            try {
                // newInstance needs an accessible no-argument constructor; any failure, including
                // a class that is not an ActivityProxy, is logged and returns null so getProxy
                // falls back to the default proxy.
                instance = (ActivityProxy) clz.newInstance();
            } catch (final Throwable e) {
                FlowLog.d(TAG, "makeProxy: 反射获取被代理类失败");
            }
        }

        return instance;
    }
}
