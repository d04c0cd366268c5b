package com.tortaro.anywherepad.constants;

import org.eclipse.swt.graphics.Color;

/**
 * Shared constants of the client's screens and generated pages.
 */
public final class EIMConstants {
	/** White, as used for text and backgrounds of the login and menu screens. */
	public static final Color WHITE = new Color(255, 255, 255);

	/** An A4 page in PDF points (1/72 inch), for the generated cover and agenda pages. */
	public static final int A4_PAGE_WIDTH = 595;
	public static final int A4_PAGE_HEIGHT = 842;

	private EIMConstants() {
	}
}
