package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.activity.ProxyActivityHelper;
import flow.frame.activity.SimpleProxyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page built from protocol classes (its view and presenter). It is no Activity: it is hosted by
 * SimpleProxyActivity, which forwards its lifecycle here, and this hands it on to the merged
 * classes in merge order.
 */
public class ProtocolActivity extends ActivityProxy implements IContract {

  public static final String TAG = "ProtocolActivity";

  private final Class<?>[] mProtocolClasses;

  private final List<Object> mProtocols = new ArrayList<>();

  private final AbsLifeCycle mLifeCycle = new AbsLifeCycle();

  public ProtocolActivity(Class<?>... protocolClasses) {
    mProtocolClasses = protocolClasses;
  }

  /**
   * An intent for the host activity that names the page class.
   */
  public static Intent newIntent(Context context, Class<? extends ProtocolActivity> clz) {
    return ProxyActivityHelper.newProxyIntent(SimpleProxyActivity.class, context, clz);
  }

  /**
   * A context that is no Activity needs a new task to start one.
   */
  public static void startActivity(Context context, Intent intent) {
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  public void onAttach(@NonNull Activity activity, @NonNull Context resContext) {
    super.onAttach(activity, resContext);
    try {
      mergeAll(mProtocolClasses);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Builds each class with its no-arg constructor, gives it this contract and merges it into the
   * lifecycle. Callbacks reach the classes in the order merged.
   */
  public void mergeAll(Class<?>... classes) throws Exception {
    for (Class<?> clz : classes) {
      Object protocol = clz.newInstance();
      LogUtils.d(TAG, "mergeAll: ", clz.getSimpleName());
      if (protocol instanceof IView) {
        ((IView) protocol).setContract(this);
      }
      if (protocol instanceof IPresenter) {
        ((IPresenter) protocol).setContract(this);
      }
      if (protocol instanceof AbsLifeCycle) {
        mLifeCycle.merge((AbsLifeCycle) protocol);
      }
      mProtocols.add(protocol);
    }
  }

  @Override
  public <T> T find(Class<T> protocol) {
    for (Object object : mProtocols) {
      if (protocol.isInstance(object)) {
        return protocol.cast(object);
      }
    }
    return null;
  }

  @Override
  public ActivityProxy getDelegate() {
    return this;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLifeCycle.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    mLifeCycle.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    mLifeCycle.onPause();
  }

  @Override
  public void onDestroy() {
    mLifeCycle.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onFinish() {
    super.onFinish();
    mLifeCycle.onFinish();
  }
}
