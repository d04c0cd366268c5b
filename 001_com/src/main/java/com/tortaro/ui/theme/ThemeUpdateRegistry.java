/*
 * Keeps a static list of color resources and reloads each in registration order on refreshAll;
 * ThemeChangeHandler calls this before images and widgets refresh.
 */
package com.tortaro.ui.theme;

import com.tortaro.ui.theme.resource.ColorResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the color of Color Resources on theme change.
 */
public class ThemeUpdateRegistry {
	private static final List<ColorResource> handlers = new ArrayList<>();

	public static void register(ColorResource handler) {
		handlers.add(handler);
	}

	public static void refreshAll() {
		for (ColorResource handler : handlers)
			handler.reload();
	}

	private ThemeUpdateRegistry() {

	}
}
