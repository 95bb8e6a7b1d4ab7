package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;

/**
 * A dialog shown on the host activity's window that reads the resources context's resources.
 */
public class BaseDialog extends Dialog {

  protected final Activity mActivity;

  protected final Context mResContext;

  public BaseDialog(@NonNull Activity activity, @NonNull Context resContext, @StyleRes int theme) {
    super(wrap(activity, resContext), theme);
    mActivity = activity;
    mResContext = resContext;
  }

  private static Context wrap(Activity activity, final Context resContext) {
    if (activity == resContext) {
      return activity;
    }
    return new ContextWrapper(activity) {
      @Override
      public Resources getResources() {
        return resContext.getResources();
      }

      @Override
      public AssetManager getAssets() {
        return resContext.getAssets();
      }
    };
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
