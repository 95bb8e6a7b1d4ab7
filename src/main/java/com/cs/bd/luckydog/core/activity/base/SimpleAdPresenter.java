/*
 * Presenter base that also supplies an ad pool: after the parent's onCreate it fetches the pool
 * for the resource context, and getAd returns it, null before onCreate.
 */
package com.cs.bd.luckydog.core.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.ad.Ads;

public class SimpleAdPresenter<T extends IView> extends SimplePresenter<T> {

  protected AdPool mAdPool;

  public SimpleAdPresenter(Class<T> viewProtocol) {
    super(viewProtocol);
  }

  @Override
  public AdPool getAd() {
    return mAdPool;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAdPool = Ads.getAdPool(getResContext());
  }
}
