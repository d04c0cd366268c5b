/*
 * Chooses the HighlightStrategy to use for a given Selection.
 */
package com.tortaro.anywherepad.ui.annotation.markup.region;

public interface HighlightStrategyFactory {

	HighlightStrategy create(Selection context);

}
