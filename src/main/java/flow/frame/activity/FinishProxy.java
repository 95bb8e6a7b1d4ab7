/*
 * ActivityProxy that finishes its host activity as soon as it is created, once the base onCreate
 * has run.
 */
package flow.frame.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * <br> ClassName:   flow.frame.activity.FinishProxy
 * <br> Description:  找不到被代理类时使用，直接关闭宿主
 */
public class FinishProxy extends ActivityProxy {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
