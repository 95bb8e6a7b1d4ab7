/*
 * Lets task code show and hide a busy indicator without knowing what it is; EMPTY does nothing and
 * always reports not showing, for callers that have no visible indicator.
 */
package com.cs.bd.luckydog.core.widget;

/***
 * 任务进行中指示器
 */
public interface ITaskIndicator {

    ITaskIndicator EMPTY = new ITaskIndicator() {
        @Override
        public boolean isShowing() {
            return false;
        }

        @Override
        public void show() {

        }

        @Override
        public void hide() {

        }
    };

    boolean isShowing();

    void show();

    void hide();
}
