/*
 * A page's view: it takes the contract, supplies a non-null task indicator and asks the user to
 * retry.
 */
package com.cs.bd.luckydog.core.activity.base;

import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.widget.ITaskIndicator;

public interface IView {
  void setContract(IContract contract);

  @NonNull
  ITaskIndicator obtainTaskIndicator();

  void showAskRetryDialog(Callback<Void> retry);
}
