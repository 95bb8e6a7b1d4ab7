package com.cs.bd.luckydog.core.activity.base;

import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.util.Callback;

public interface IPresenter {
  void setContract(IContract contract);

  AdPool getAd();

  /**
   * Runs the callback now if resumed, otherwise at the next resume.
   *
   * @return true if it ran at once
   */
  boolean doOnResume(@NonNull Callback<Void> callback);
}
