package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;

/**
 * A dialog shown on the host activity's window; subclasses inflate their views with the resources
 * context.
 */
public class BaseDialog extends Dialog {

  protected final Activity mActivity;

  protected final Context mResContext;

  public BaseDialog(@NonNull Activity activity, @NonNull Context resContext, @StyleRes int theme) {
    super(activity, theme);
    mActivity = activity;
    mResContext = resContext;
  }

  /**
   * The back key then does nothing.
   */
  public void blockBackKey() {
    setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
  }
}
