/*
 * Turns a page's layout spans into the rectangles to draw for one selection.
 */
package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightSpan;

import java.util.List;

public interface HighlightStrategy {

	List<HighlightRect> highlight(List<HighlightSpan> values);

}
