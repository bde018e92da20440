/*
 * Bridges an Activity's callbacks into a LifecycleRegistry, so requests can be tied to a plain
 * Activity. It registers itself for lifecycle callbacks on construction and forwards only its own
 * activity's events as Lifecycle events. When that activity is destroyed, it first moves the
 * registry to DESTROYED, so pending request callbacks are dropped, and then unregisters from the
 * Application.
 */
package com.lanbero.gamesdk.common.network.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * desc   : 跟随一个 Activity 生命周期的 LifecycleOwner，Activity 销毁后请求不再回调
 */
public final class ActivityLifecycle implements LifecycleOwner, Application.ActivityLifecycleCallbacks {

    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private final Activity mActivity;

    public ActivityLifecycle(Activity activity) {
        mActivity = activity;
        // 创建时 Activity 已经存在
        mLifecycle.setCurrentState(Lifecycle.State.CREATED);
        // From API 29, an Activity accepts its own callbacks, so only its events arrive. Below
        // that, the Application-wide registration delivers the events of every activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.registerActivityLifecycleCallbacks(this);
        } else {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    // Application 级的回调收到所有 Activity 的事件，只处理自己的
    private void handle(Activity activity, Lifecycle.Event event) {
        if (activity == mActivity) {
            mLifecycle.handleLifecycleEvent(event);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        handle(activity, Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        handle(activity, Lifecycle.Event.ON_START);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        handle(activity, Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        handle(activity, Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        handle(activity, Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // DESTROYED is set first, so BaseRequest.post skips any callback that runs after this
        // point.
        handle(activity, Lifecycle.Event.ON_DESTROY);
        // The guard makes sure that another activity's destruction never unregisters this object.
        if (activity == mActivity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
