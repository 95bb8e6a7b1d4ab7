package com.cs.bd.luckydog.core.activity.base;

import com.cs.bd.luckydog.core.util.IClearable;
import com.cs.bd.luckydog.core.util.IClearableHolder;
import com.cs.bd.luckydog.core.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's page proxy. It adds back key listeners and clears the pending tasks when the host is
 * destroyed.
 */
public class ActivityProxy extends flow.frame.activity.ActivityProxy implements IClearableHolder {

  private final List<ResultCallback<Void, Boolean>> mBackKeyListeners = new ArrayList<>();

  private final List<IClearable> mPendingClears = new ArrayList<>();

  /**
   * The listeners are asked in the order added; the first that returns TRUE consumes the key.
   */
  public void addBackKeyListener(ResultCallback<Void, Boolean> listener) {
    mBackKeyListeners.add(listener);
  }

  @Override
  public boolean onBackPressed() {
    for (ResultCallback<Void, Boolean> listener : mBackKeyListeners) {
      if (Boolean.TRUE.equals(listener.onCall(null))) {
        return true;
      }
    }
    return super.onBackPressed();
  }

  @Override
  public void pendClear(IClearable clearable) {
    synchronized (mPendingClears) {
      mPendingClears.add(clearable);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    List<IClearable> list;
    synchronized (mPendingClears) {
      list = new ArrayList<>(mPendingClears);
      mPendingClears.clear();
    }
    for (IClearable clearable : list) {
      clearable.clear();
    }
  }
}
