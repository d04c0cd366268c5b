/*
 * Memoizes draw2d text measurements for one font at a time: extents are cached by string in a
 * Guava cache whose entries expire five seconds after last access, and ascent and descent are held
 * in fields. Each public method first calls invalidateOnFontChange, which on a different font
 * resets both metrics and empties the cache, so values measured under one font are not returned
 * for another.
 */
package com.tortaro.anywherepad.ui.label.editor;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;

class CachingTextUtilities extends TextUtilities {

	private static final int DEFAULT_ASCENT = 0;
	private static final int CACHE_EXPIRY_SECONDS = 5;

	private Font font;
	private int ascent = DEFAULT_ASCENT;
	private int descent = 0;

	private Cache<String, Dimension> extentsCache = CacheBuilder.newBuilder()
			.expireAfterAccess(CACHE_EXPIRY_SECONDS, TimeUnit.SECONDS).build();

	@Override
	public Dimension getTextExtents(String text, Font font) {
		invalidateOnFontChange(font);
		Dimension size = extentsCache.getIfPresent(text);

		if (size == null) {
			size = super.getTextExtents(text, font);
			extentsCache.put(text, size);
		}

		return size;
	}

	@Override
	public int getAscent(Font fnt) {
		invalidateOnFontChange(fnt);
		// Zero or less counts as unmeasured.
		if (ascent <= 0) {
			ascent = super.getAscent(fnt);
		}
		return ascent;
	}

	@Override
	public int getDescent(Font fnt) {
		invalidateOnFontChange(fnt);
		if (descent <= 0) {
			descent = super.getDescent(fnt);
		}

		return descent;
	}

	private void invalidateOnFontChange(Font newFont) {

		if (Objects.equals(newFont, font)) {
			return;
		}
		font = newFont;
		ascent = DEFAULT_ASCENT;
		descent = DEFAULT_ASCENT;
		extentsCache.invalidateAll();
	}
}
