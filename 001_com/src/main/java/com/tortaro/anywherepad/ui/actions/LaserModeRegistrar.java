package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.function.Consumer;

/**
 * Helper class with the ability to register new laser mode callback.
 * 
 */
public class LaserModeRegistrar {

	/**
	 * List of valid triggers.
	 */
	static final int[] TRIGGER_EVENTS = { 415, 300, 1, 208 };

	private final Consumer<Boolean> listener;

	/**
	 * Creates a laser mode registrar with a given callback. The provided
	 * callback should be something that enables the UI button.
	 * 
	 * @param listener
	 *            enables or disables the laser pointer UI button
	 */
	public LaserModeRegistrar(Consumer<Boolean> listener) {
		// Called with whether the laser tool is available, on whatever thread delivers the event.
		this.listener = listener;
	}

	/**
	 * Register the listener.
	 * 
	 * @param viewer
	 *            the viewer to register with
	 */
	public void register(DocumentViewerData viewer) {
		// The listener also filters by TRIGGER_EVENTS. An id added there both subscribes and
		// refreshes the button.
		viewer.getEventBus().addListener(new LaserModeListener(viewer, listener), TRIGGER_EVENTS);
	}

}
