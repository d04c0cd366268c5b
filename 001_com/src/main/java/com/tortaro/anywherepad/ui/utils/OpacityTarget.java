/*
 * Lifecycle callbacks plus the opacity an OpacityAnimator animates toward; OpacityAnimator casts
 * its callbacks argument to this type.
 */
package com.tortaro.anywherepad.ui.utils;

public class OpacityTarget extends LifecycleCallbacks {

	private int opacity;

	public OpacityTarget(Runnable onStart, Runnable onCancel,
			Runnable onFinish, int opacity) {
		super(onStart, onCancel, onFinish);
		this.opacity = opacity;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
