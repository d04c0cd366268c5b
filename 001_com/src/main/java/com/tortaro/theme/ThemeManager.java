/*
 * Singleton that holds the active theme source, notifies listeners when it changes and caches
 * tinted images. getTheme returns the default theme while none is set. A change notifies every
 * listener and then refreshes every registered widget, with main-shell redraw turned off during
 * the refresh. Images are cached per path and alternate flag, and each new image subscribes so it
 * retints on the next theme change.
 */
package com.tortaro.theme;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.eclipse.swt.widgets.Widget;

public class ThemeManager {

	public static final ThemeSource DEFAULT_THEME = new DefaultTheme();
	private ThemeSource currentTheme = null;

	private final List<ThemeChangeListener> listeners = new ArrayList<>();
	private final Map<String, ThemedImage> imageCache = new HashMap<>();

	/**
	 * Package-private constructor; the single instance comes from getInstance through the holder
	 * class.
	 */
	ThemeManager() {
	}

	public static ThemeManager getInstance() {
		return ThemeManagerHolder.INSTANCE;
	}

	public ThemeSource getTheme() {
		return currentTheme == null ? DEFAULT_THEME : currentTheme;
	}

	public void applyThemeSupplier(ThemeSupplier themeSupplier) {
		applyTheme(themeSupplier == null ? null : themeSupplier.getTheme());
	}

	public void applyTheme(ThemeSource theme) {
		// EqualsBuilder treats two nulls as equal, so applying the same theme again, or a null
		// theme while none is set, does nothing.
		if (new EqualsBuilder().append(this.currentTheme, theme).isEquals()) {
			return;
		}
		this.currentTheme = theme;
		for (ThemeChangeListener listener : listeners) {
			// Listeners receive the raw value, which may be null, not the default fallback.
			listener.onOrganisationThemeChange(theme);
		}
		refreshAllShells();
	}

	private void refreshAllShells() {
		SwtUtils.runOnUi(() -> SwtUtils.getMainShell().setRedraw(false), false);
		WidgetRefreshRegistry.refreshAll();
		SwtUtils.runOnUi(() -> SwtUtils.getMainShell().setRedraw(true), false);
	}

	public void addListener(ThemeChangeListener listener) {
		addListener(listener, null);
	}

	public void addListener(ThemeChangeListener listener, Widget widget) {
		listeners.add(listener);
		if (widget != null) {
			// Disposing the widget removes the listener.
			widget.addDisposeListener(e -> listeners.remove(listener));
		}
	}

	public ThemedImage getImage(String imagePath, boolean useAlternate) {
		// The key is the flag text joined to the path: true with "a.png" gives "truea.png".
		String key = useAlternate + imagePath;
		ThemedImage image = imageCache.get(key);
		if (image == null) {
			image = loadImage(imagePath, useAlternate);
			imageCache.put(key, image);
		}
		return image;
	}

	private ThemedImage loadImage(String imagePath, boolean useAlternate) {
		ThemedImage themedImage = new ThemedImage(new ImageResource(imagePath), getTheme(), useAlternate);
		// Each newly cached image subscribes to theme changes and stays subscribed, so every later
		// switch marks it for retinting.
		addListener(themedImage::setTheme);
		return themedImage;
	}

}
