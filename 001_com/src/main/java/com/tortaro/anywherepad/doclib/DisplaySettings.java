package com.tortaro.anywherepad.doclib;

import com.tortaro.ui.theme.resource.ColorResource;

/**
 * How the rows of a library list are drawn: sizes, colours and which parts a row shows.
 */
public interface DisplaySettings {
	boolean isFolderLabelShown();

	ColorResource getNameStyle();

	int getIndent();

	int getWidth();

	int getSpacing();

	boolean hasArrow();

	ColorResource getDetailStyle();

	/** SWT alignment of the detail labels. */
	int getHorizontalAlignment();

	boolean hasBorder();

	ColorResource getFooterStyle();

	ColorResource getHeaderStyle();

	ColorResource getLabelStyle();

	ColorResource getValueStyle();
}
