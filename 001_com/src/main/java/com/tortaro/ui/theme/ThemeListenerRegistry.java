package com.tortaro.ui.theme;

import com.tortaro.ui.theme.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifies the registered image resources on theme change. Please see {@link ImageResource} for more detail.
 *
 */
public class ThemeListenerRegistry {
	private static final List<ImageResource> listeners = new ArrayList<>();

	private ThemeListenerRegistry() {
	}

	public static void register(ImageResource listener) {
		listeners.add(listener);
	}

	/**
	 * The list is iterated directly, so listeners must not register or unregister from inside
	 * release.
	 */
	public static void notifyListeners() {
		for (ImageResource listener : listeners) {
			listener.release();
		}
	}

	public static void unregister(ImageResource listener) {
		listeners.remove(listener);

	}

}
