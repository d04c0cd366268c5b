/*
 * Lifecycle callbacks that also carry one Point, stored as given and returned as the same object
 * to each caller.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.graphics.Point;

/**
 * Provides point and callbacks for interface related tasks.
 */
public class PointTask extends LifecycleCallbacks {

    private final Point point;

    public PointTask(Runnable onStart, Runnable onCancel, Runnable onFinish, Point point) {
        super(onStart, onCancel, onFinish);
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
