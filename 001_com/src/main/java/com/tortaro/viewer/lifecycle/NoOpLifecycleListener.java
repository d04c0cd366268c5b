/*
 * Gives every LifecycleListener callback an empty body, so a subclass overrides only the callbacks
 * it needs.
 */
package com.tortaro.viewer.lifecycle;

public class NoOpLifecycleListener implements LifecycleListener {

    public NoOpLifecycleListener() {}

    @Override
    public void onCreate(LifecycleEvent event) {}

    @Override
    public void onDestroy(LifecycleEvent event) {}

    @Override
    public void onStart(LifecycleEvent event) {}

    @Override
    public void onStop(LifecycleEvent event) {}

    @Override
    public void onPause(LifecycleEvent event) {}

    @Override
    public void onResume(LifecycleEvent event) {}

}
