/*
 * Base view that reaches its presenter, activity and layout through an IContract delegate, and
 * gives presenters the blocking UI they need: pooled loading indicators and a retry flow. Closing
 * the retry dialog leads to a second dialog offering retry or leaving, and leaving finishes the
 * activity. setContract must come before any other call here, since each reads mContract.
 */
package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.cs.bd.luckydog.core.activity.slot.dialog.AskGiveDialog;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.InstancePool;
import com.cs.bd.luckydog.core.util.ResultCallback;
import com.cs.bd.luckydog.core.util.SimpleCallback;
import com.cs.bd.luckydog.core.widget.ITaskIndicator;
import com.cs.bd.luckydog.core.widget.LoadingDialog;
import com.cs.bd.luckydog.core.widget.RecyclableTaskIndicator;
import com.cs.bd.luckydog.core.widget.RetryDialog;

public class SimpleView<T extends IPresenter> extends AbsLifeCycle implements IView {

  public static final String TAG = "SimpleView";

  private IContract mContract;

  private final Class<T> mPresenterProtocol;

  private T mPresenter;

  public SimpleView(Class<T> presenterProtocol) {
    mPresenterProtocol = presenterProtocol;
  }

  /**
   * Finds the presenter in the contract and caches the first non-null result.
   */
  public final T getPresenter() {
    if (mPresenter != null) {
      return mPresenter;
    }
    return mPresenter = mContract.find(mPresenterProtocol);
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

  public void setContentView(@LayoutRes int layout) {
    mContract.getDelegate().setContentView(layout);
  }

  /**
   * The generic T here shadows the class's presenter type and is inferred from the assignment
   * target.
   */
  public <T extends View> T findViewById(@IdRes int id) {
    return mContract.getDelegate().findViewById(id);
  }

  /**
   * Created lazily on the first indicator request; its factory builds a LoadingDialog on the
   * current activity and wraps that dialog's indicator.
   */
  private InstancePool<RecyclableTaskIndicator> mIndicatorPool;

  @NonNull
  @Override
  public ITaskIndicator obtainTaskIndicator() {
    if (mIndicatorPool == null) {
      mIndicatorPool = new InstancePool<>(new ResultCallback<Void, RecyclableTaskIndicator>() {
        @Override
        public RecyclableTaskIndicator onCall(Void undefined) {
          LoadingDialog dlg = new LoadingDialog(getActivity(), getResContext());
          return new RecyclableTaskIndicator(dlg.asIndicator());
        }
      });
    }
    return mIndicatorPool.obtain();
  }

  /**
   * A retry click calls the retry callback and then records the click; closing the dialog does not
   * give up but opens the ask-give dialog with the same callback.
   */
  @Override
  public void showAskRetryDialog(final Callback<Void> retry) {
    RetryDialog retryDialog = new RetryDialog(getActivity(), getResContext());
    retryDialog.doOnClose(new Callback<Void>() {
      @Override
      public void onCall(Void p) {
        showAskGiveDialog(retry);
      }
    });

    retryDialog.doOnRetry(new Callback<Void>() {
      @Override
      public void onCall(Void p) {
        //重新进行请求
        SimpleCallback.call(retry);
        Statistics.uploadRetryBtnClick(getActivity());
      }
    });
    retryDialog.show();

  }

  /**
   * Leave finishes the activity through the delegate; retry behaves as in the retry dialog,
   * including the statistics upload.
   */
  public void showAskGiveDialog(final Callback<Void> retry){
    AskGiveDialog askGiveDialog = new AskGiveDialog(getActivity(),getResContext());
    askGiveDialog.doOnLeave(new Callback<Void>() {
      @Override
      public void onCall(Void p) {
        getDelegate().finish();
      }
    });

    askGiveDialog.doOnRetry(new Callback<Void>() {
      @Override
      public void onCall(Void p) {
        SimpleCallback.call(retry);
        Statistics.uploadRetryBtnClick(getActivity());
      }
    });

    askGiveDialog.show();
  }

}
