/*
 * Combines theme sources in the order they were added. Each colour and the name come from the
 * first source that returns a non-null value; the result is null when every source returns null or
 * none has been added.
 */
package com.tortaro.theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.eclipse.swt.graphics.Color;

public class CompositeTheme implements ThemeSource {

	public final List<ThemeSource> sources = new ArrayList<>();

	public void addSource(ThemeSource source) {
		// addSource rejects a null source with a NullPointerException.
		sources.add(Objects.requireNonNull(source));
	}

	@Override
	public Color getPrimaryColor() {
		return firstNonNull(ThemeSource::getPrimaryColor);
	}

	@Override
	public Color getSecondaryColor() {
		return firstNonNull(ThemeSource::getSecondaryColor);
	}

	@Override
	public Color getTertiaryColor() {
		return firstNonNull(ThemeSource::getTertiaryColor);
	}

	@Override
	public Color getQuaternaryColor() {
		return firstNonNull(ThemeSource::getQuaternaryColor);
	}

	@Override
	public String getName() {
		return firstNonNull(ThemeSource::getName);
	}

	/**
	 * The stream is lazy and findFirst stops early. With source A giving no primary colour and B
	 * giving one, B's colour is returned and any later sources are not asked.
	 */
	private <T> T firstNonNull(Function<ThemeSource, T> function) {
		return sources.stream()
				.map(function)
				.filter(Objects::nonNull)
				.findFirst()
				.orElse(null);
	}

}
