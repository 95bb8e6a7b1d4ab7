/*
 * Keeps one AdRequester for a single ad id, creates it lazily through Callback.newRequest, and
 * registers itself as that requester's listener. Load results from the current requester go to
 * Callback.onLoaded; results from any other requester are treated as stale, and that requester is
 * destroyed. tryConsume hands a loaded requester to a Consumer. If the consumer accepts it, the
 * fetcher forgets that requester and starts a new load unless the consumer asked it not to;
 * otherwise it calls prepare. prepare loads only when the network is available and the callback
 * allows it. checkWasted replaces a loaded ad that has expired.
 */
package flow.frame.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Size;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.util.FlowLog;
import flow.frame.util.NetUtil;

/**
 * <br> ClassName:   flow.frame.ad.SimpleAdFetcher
 * <br> Description: 通用的广告提供者，用于缓存一条已加载好的广告数据，
 * 始终处于加载中或已加载的状态。
 */
public class SimpleAdFetcher<T extends AdRequester> extends AdRequester.Listener {
    public interface Consumer<T extends AdRequester> {
        /**
         * 尝试消耗数据的回调
         *
         * @param requester       广告加载器
         * @param dontFetchNewAd  是否不执行后续请求【用于上层控制是否需要在消耗该广告数据之后重新执行请求】
         * @return true可以，false不可以
         */
        boolean consume(T requester, @Size(1) boolean[] dontFetchNewAd);
    }

    public interface Callback<T extends AdRequester> {
        /**
         * 获取广告请求实例，当成员声明的广告加载对象为空时，
         * 构建一条新的广告加载请求
         * @param context   上下文对象
         * @param adId      广告id
         * @return          广告加载请求
         */
        T newRequest(Context context, @AdType.Id int adId);

        /**
         * 尝试请求一条新的广告加载
         * @return      true可以，否则不执行prepare请求
         */
        boolean canPrepare();

        /**
         * 当一条新的广告数据加载成功时回调
         * @param ad   新的广告实例
         */
        void onLoaded(@NonNull T ad);
    }

    private final String mTag;

    protected final Context mContext;
    private final int mAdId;
    /**
     * Null until get creates it; reset to null after a consume, an expiry or clear, so the next
     * get builds a fresh request.
     */
    private T mRequester;

    private Callback<T> mCallback;

    public SimpleAdFetcher(String tag, Context context, @AdType.Id int adId,
                           @NonNull Callback<T> callback) {
        mTag = tag;

        mContext = context;
        mAdId = adId;

        mCallback = callback;
    }

    /**
     * 获取广告加载实例，如果为空则执行newRequest并返回
     * @return    广告加载实例
     */
    @NonNull
    public T get() {
        if (mRequester == null) {
            mRequester = mCallback.newRequest(mContext, mAdId);
            // Registering this fetcher as listener is what routes onAdLoaded and onAdFailed back
            // here.
            setup(mRequester);
        }

        return mRequester;
    }

    protected void setup(AdRequester instance) {
        instance.add(this);
    }

    @Override
    public void onAdLoaded(AdRequester requester, LoadedAd loadedAd) {
        super.onAdLoaded(requester, loadedAd);

        // A callback from a requester the fetcher no longer holds, for example one already
        // consumed or replaced, is destroyed rather than reported.
        if (requester != mRequester) {
            FlowLog.d(mTag, "onAdLoaded: 返回的请求并非当前请求，判定状态非法，" +
                    "执行销毁");
            requester.destroy();

        } else {
            FlowLog.d(mTag, "onAdLoaded: 广告加载成功");
            // The cast holds because mRequester only ever comes from newRequest, which returns T.
            mCallback.onLoaded((T) requester);
        }
    }

    @Override
    public void onAdFailed(AdRequester requester, int reason) {
        super.onAdFailed(requester, reason);

        if (requester != mRequester) {
            FlowLog.d(mTag, "onAdFailed: 返回的请求并非当前正在进行的请求，判定状态非法，" +
                    "执行销毁");

            requester.destroy();

        } else {

            // A failed requester is kept; the next prepare call retries on the same instance.
            FlowLog.d(mTag, "onAdFailed: " + requester + "加载失败，等待下次调用prepared,原因 = "
                    + reason);
        }
    }

    public boolean hasLoaded() {
        // Calls get, so merely asking creates a requester if none exists yet.
        return get().isLoaded();
    }

    public boolean isLoading() {
        return get().isLoading();
    }

    /**
     * 尝试执行消耗广告操作
     *
     * @param consumer 消耗广告回调，其中控制是否可以消耗，是否继续执行下次加载操作
     * @return true成功消耗，false未成功消耗
     */
    public boolean tryConsume(Consumer<T> consumer) {
        T requester = get();

        if (requester != null && requester.isLoaded() && consumer != null) {
            // One-element array used as an out parameter: it starts false, and the consumer sets
            // it to true to stop the reload after consumption.
            final boolean[] dontFetchNewAd = new boolean[1];
            if (consumer.consume(requester, dontFetchNewAd)) {
                // 取消当前广告消息接收注册，并丢弃已消耗的请求
                requester.remove(this);
                // The consumed requester is detached but not destroyed here; dropping the
                // reference lets get create a new one.
                mRequester = null;

                if (dontFetchNewAd[0]) {
                    FlowLog.d(mTag, "tryConsume: 成功消耗掉已加载好的广告，但是判定不需要加载下一条广告");
                } else {
                    FlowLog.d(mTag, "tryConsume: 成功消耗掉已加载好的广告，并且发起下一次广告请求");
                    prepare();
                }

                return true;
            }
        }

        // 未成功消耗，执行准备操作
        prepare();
        return false;
    }

    public boolean checkWasted() {
        boolean wasted = false;

        // Only a loaded requester is checked for expiry; one still loading or failed is left
        // alone.
        if (mRequester != null && mRequester.isLoaded() && mRequester.checkWasted()) {
            FlowLog.d(mTag, "checkWasted: 广告", mRequester, "已经过期，销毁后立即发起新的请求");

            // The listener is removed before destroy so no further callbacks from the expired
            // requester reach this fetcher.
            mRequester.remove(this);
            mRequester.destroy();
            mRequester = null;
            prepare();

            wasted = true;
        }

        return wasted;
    }

    public void prepare() {
        // Network is checked before the callback, so canPrepare is not consulted while offline.
        if (!NetUtil.isNetWorkAvailable(mContext)) {
            FlowLog.d(mTag, "canRequest: 当前网络状态不良，不发起请求");
            return;
        }

        if (!mCallback.canPrepare()) {
            FlowLog.d(mTag, "canRequest: 当前广告已经被Callback禁用，无法加载");
            return;
        }

        get().prepare();
    }

    public void clear() {
        if (mRequester != null) {
            // clear does not call prepare, so nothing loads again until the next prepare or
            // tryConsume.
            mRequester.destroy();
            mRequester = null;
        }
    }
}
