package com.cs.bd.luckydog.core.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import flow.frame.activity.ILifeCycle;

import java.util.ArrayList;
import java.util.List;

/**
 * A lifecycle that hands each callback on to the children merged into it, in merge order.
 */
public class AbsLifeCycle implements ILifeCycle {

  private final List<AbsLifeCycle> mChildren = new ArrayList<>();

  private boolean mResumed;

  /**
   * A child merged while this one is resumed gets onResume at once.
   */
  public void merge(AbsLifeCycle child) {
    mChildren.add(child);
    if (mResumed) {
      child.onResume();
    }
  }

  private List<AbsLifeCycle> children() {
    return new ArrayList<>(mChildren);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    for (AbsLifeCycle child : children()) {
      child.onCreate(savedInstanceState);
    }
  }

  @Override
  public void onResume() {
    mResumed = true;
    for (AbsLifeCycle child : children()) {
      child.onResume();
    }
  }

  @Override
  public void onPause() {
    mResumed = false;
    for (AbsLifeCycle child : children()) {
      child.onPause();
    }
  }

  @Override
  public void onDestroy() {
    for (AbsLifeCycle child : children()) {
      child.onDestroy();
    }
  }

  /**
   * The host activity is finishing.
   */
  public void onFinish() {
    for (AbsLifeCycle child : children()) {
      child.onFinish();
    }
  }

  public boolean isResumed() {
    return mResumed;
  }
}
