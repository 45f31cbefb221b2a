/*
 * Implements every activity lifecycle callback with an empty body, so registering it changes
 * nothing for any activity. Behaviour would be added inside these methods, each of which receives
 * the activity the event belongs to.
 */
package com.seltenix.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 界面生命周期回调，由 BaseApplication 注册
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
