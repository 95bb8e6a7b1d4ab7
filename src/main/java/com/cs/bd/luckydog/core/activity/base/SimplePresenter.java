/*
 * Base presenter that reaches its view and activity through an IContract and runs network actions
 * with shared error handling. setContract must be called before getView or any delegate accessor,
 * since each reads mContract. The public post methods all funnel into postAction, which attaches
 * an optional loading indicator and runs the task. On failure it lets the caller's handler claim
 * the error before showing a retry dialog or a network toast. Callbacks passed to doOnResume wait
 * until the next onResume.
 */
package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.http.AbsAction;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.ResultCallback;
import com.cs.bd.luckydog.core.util.SimpleCallback;
import com.cs.bd.luckydog.core.util.SimpleResultCallback;
import com.cs.bd.luckydog.core.util.task.OnTaskListenerImpl;

import java.util.ArrayList;
import java.util.List;

public class SimplePresenter<T extends IView> extends AbsLifeCycle implements IPresenter {

  private IContract mContract;

  private final Class<T> mViewProtocol;

  private T mView;

  /**
   * Callbacks waiting for the next resume; the list is created on first need and emptied after
   * each run in onResume.
   */
  private List<Callback<Void>> mResumeActions;

  public SimplePresenter(Class<T> viewProtocol) {
    mViewProtocol = viewProtocol;
  }

  /**
   * Looks the view up in the contract and caches the first non-null result, so later lookups skip
   * the contract.
   */
  protected final T getView() {
    if (mView != null) {
      return mView;
    }
    return mView = mContract.find(mViewProtocol);
  }

  @SuppressWarnings("unchecked")
  public <E extends IContract> E getContract() {
    return (E) mContract;
  }

  @Override
  public void setContract(IContract contract) {
    mContract = contract;
  }

  public ActivityProxy getDelegate() {
    return mContract.getDelegate();
  }

  public Context getResContext() {
    return mContract.getDelegate().getResContext();
  }

  public Activity getActivity() {
    return mContract.getDelegate().getActivity();
  }

  /**
   * Plain presenters have no ads; SimpleAdPresenter overrides this with its pool.
   */
  @Override
  public AdPool getAd() {
    throw new UnsupportedOperationException();
  }

  /**
   * 提交网络请求任务，显示IView提供的loadingIndicator
   * 请求出错的时候弹出RetryDialog
   */
  public <Result> void postBlockRetryAction(AbsAction<Result> task, @Nullable Callback<Result> onSuccess) {
    postBlockRetryAction(task, onSuccess, null);
  }

  /**
   * 提交网络请求任务，显示IView提供的loadingIndicator
   * 请求出错的时候弹出RetryDialog，但是返回TRUE表示已经把错误消化掉了，那么就不再显示RetryDialog
   */
  public <Result> void postBlockRetryAction(AbsAction<Result> task, @Nullable Callback<Result> onSuccess, @Nullable ResultCallback<Throwable, Boolean> onFailure) {
    postAction(task, true, true, onSuccess, onFailure);
  }

  /**
   * 提交网络请求任务
   * 请求出错的时候显示Toast提示
   */
  public <Result> void postToastAction(AbsAction<Result> task, @Nullable Callback<Result> onSuccess) {
    postToastAction(task, onSuccess, null);
  }

  /**
   * 提交网络请求任务
   * 请求出错的时候显示Toast提示，但是返回TRUE表示已经把错误消化掉了，那么就不再显示错误toast
   */
  public <Result> void postToastAction(AbsAction<Result> task, @Nullable Callback<Result> onSuccess, @Nullable ResultCallback<Throwable, Boolean> onFailure) {
    postAction(task, false, false, onSuccess, onFailure);
  }

  /**
   * askRetryIfErr picks the retry dialog over a toast, and block adds the view's loading
   * indicator; the two public variants pass both true or both false. A retry re-posts the same
   * task object with the same arguments and handlers.
   */
  private <Result> void postAction(final AbsAction<Result> task, final boolean askRetryIfErr, final boolean block, final @Nullable Callback<Result> onSuccess, final @Nullable ResultCallback<Throwable, Boolean> onFailure) {

    LogUtils.d("AbsLifeCycle", "postAction: ", this.getClass().getSimpleName(), "提交任务：", task.getClass().getSimpleName());

    task.asTask()
            .task()
            .autoClear(getDelegate())
            .addIndicator(block ? SimplePresenter.this.getView().obtainTaskIndicator() : null)
            .addListener(new OnTaskListenerImpl<Result>() {
              @Override
              public void onSuccess(Result result) {
                super.onSuccess(result);
                try {
                  // An exception thrown by the caller's success callback is routed into onFailure,
                  // so it gets the same retry dialog or toast as a failed request.
                  SimpleCallback.call(onSuccess, result);
                } catch (Exception e) {
                  e.printStackTrace();
                  onFailure(e);
                }
              }

              @Override
              public void onFailure(Throwable e) {
                super.onFailure(e);

                LogUtils.d("AbsLifeCycle", "postAction.onFailure: ", e);

                // Only a TRUE result from the caller's handler skips the dialog or toast and the
                // call to handleActionException.
                if (!Boolean.TRUE.equals(SimpleResultCallback.call(onFailure, e))) {
                  if (askRetryIfErr) {

                    SimplePresenter.this.getView().showAskRetryDialog(new Callback<Void>() {
                      @Override
                      public void onCall(Void p) {
                        postAction(task, askRetryIfErr, block, onSuccess, onFailure);
                      }
                    });

                  } else {
                    CustomToast.getInstance().showNetErrToast();
                  }

                  handleActionException(e);
                }
              }
            }).exec();
  }

  protected void handleActionException(Throwable e) {
  }

  @Override
  public boolean doOnResume(@NonNull Callback<Void> callback) {
    if (isResumed()) {
      SimpleCallback.call(callback);
      return true;
    }
    if (mResumeActions == null) {
      mResumeActions = new ArrayList<>();
    }
    mResumeActions.add(callback);
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Queued callbacks run in the order they were added, then the list is cleared.
    int len = DataUtil.getSize(mResumeActions);
    if (len > 0) {
      for (int i = 0; i < len; i++) {
        SimpleCallback.call(mResumeActions.get(i));
      }
      mResumeActions.clear();
    }
  }
}
