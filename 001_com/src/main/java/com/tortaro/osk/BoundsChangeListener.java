/*
 * Callback that KeyboardStateTracker invokes once with the keyboard's latest bounds.
 */
package com.tortaro.osk;

import java.awt.Rectangle;

@FunctionalInterface
public interface BoundsChangeListener {
	
	public void onBoundsChange(Rectangle bounds);

}
