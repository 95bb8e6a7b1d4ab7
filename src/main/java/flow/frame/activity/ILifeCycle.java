/*
 * Declares create, resume, pause and destroy callbacks; create receives the saved-state bundle,
 * which may be null.
 */
package flow.frame.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * <br> ClassName:   flow.frame.activity.ILifeCycle
 * <br> Description:  跟随宿主Activity的生命周期回调
 */
public interface ILifeCycle {
    void onCreate(@Nullable Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();
}
