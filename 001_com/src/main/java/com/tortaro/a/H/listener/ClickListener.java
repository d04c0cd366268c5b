/*
 * Callback with one no-argument method, run when a click happens.
 */
package com.tortaro.a.H.listener;

/**
 * Click listener.
 *
 */
public interface ClickListener {
	void onClick();
}
