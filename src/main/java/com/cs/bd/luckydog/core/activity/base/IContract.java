package com.cs.bd.luckydog.core.activity.base;

/**
 * Joins a page's view and presenter: each finds the other through its protocol interface.
 */
public interface IContract {
  /**
   * @return the merged instance that implements the protocol, or null
   */
  <T> T find(Class<T> protocol);

  ActivityProxy getDelegate();
}
