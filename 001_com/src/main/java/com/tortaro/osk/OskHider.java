package com.tortaro.osk;

/**
 * An on-screen keyboard hider.
 */
public interface OskHider {

	/**
	 * Hides any existing on-screen keyboard.
	 */
	public void hide();

}
