/*
 * Six callbacks, one for each lifecycle stage, each given a LifecycleEvent. An implementer must
 * supply all six.
 */
package com.tortaro.viewer.lifecycle;

import com.tortaro.annotation.event.marker.MarkerListener;

public interface LifecycleListener extends MarkerListener {
    void onCreate(LifecycleEvent event);

    void onDestroy(LifecycleEvent event);

    void onStart(LifecycleEvent event);

    void onStop(LifecycleEvent event);

    void onPause(LifecycleEvent event);

    void onResume(LifecycleEvent event);
}
