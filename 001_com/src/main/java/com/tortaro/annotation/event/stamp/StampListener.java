package com.tortaro.annotation.event.stamp;

import com.tortaro.annotation.event.marker.MarkerListener;

/**
 * Listener interested in stamp/marker events.
 */
public interface StampListener extends MarkerListener {
	/**
	 * Handle a single event
	 * @param event event to handle
	 */
	public void handleStamp(StampEvent event);
}
