package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.annotation.menu.MenuLabeled;

/**
 * Represents an item in the textbox context menu.
 * <p>
 * This enum defines the available menu items and their corresponding user-facing labels.
 * Each constant is associated with a {@link UiText} label.
 * </p>
 * <p>
 * Implements {@link MenuLabeled} to provide labels for display in context menus.
 * </p>
 */
enum TextBoxMenuItem implements MenuLabeled{
	/**
	 * Menu order comes from populate(), which adds each item explicitly.
	 */
	EDIT(UiText.CONTEXT_MENU_EDIT),
	COLOR(UiText.CONTEXT_MENU_COLOR),
	FONT_SIZE(UiText.CONTEXT_MENU_FONT_SIZE),
	SHARE(UiText.CONTEXT_MENU_SHARE),
	PRIVATIZE(UiText.CONTEXT_MENU_PRIVATIZE),
	REMOVE(UiText.CONTEXT_MENU_REMOVE);

	private final UiText labelKey;

	private TextBoxMenuItem(UiText labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String getLabel() {
		// The label is resolved on every call rather than stored at construction.
		return labelKey.getText();
	}

}
