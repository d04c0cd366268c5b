package com.tortaro.ui.theme;

/**
 * Entity holding UI element(s) such as labels, colors and images that are refreshed through
 * {@link WidgetRefreshRegistry}.
 *
 * @see WidgetRefreshRegistry for more detail
 */
public interface UiUpdatable {
	/**
	 * The registry never calls this; it calls only refresh.
	 */
	void registerForUpdates();

	/**
	 * Unregisters this instance from {@link WidgetRefreshRegistry}.
	 */
	default void unregister() {
		// Non-widget updatables must call this when discarded, because only disposed widgets are
		// pruned automatically.
		WidgetRefreshRegistry.unregister(this);
	}

	/**
	 * Refreshes the UI elements of this instance (e.g. labels, colors, images, etc).
	 */
	void refresh();
}
