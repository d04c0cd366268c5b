/*
 * Every action that a highlight or conversation popup can offer. Each action is tied to a UiText
 * key whose display text becomes the item label.
 */
package com.tortaro.anywherepad.ui.annotation.menu;

import com.tortaro.anywherepad.config.UiText;

public enum MenuAction implements MenuLabeled {
    CHANGE_COLOR(UiText.VIEWER_CONTEXT_MENU_CHANGE_COLOR),
    ADD_NOTE(UiText.VIEWER_CONTEXT_MENU_ADD_NOTE),
    EDIT_NOTE(UiText.VIEWER_CONTEXT_MENU_EDIT_NOTE),
    REMOVE_HIGHLIGHT(UiText.VIEWER_CONTEXT_MENU_REMOVE_HIGHLIGHT),
    ADJUST_HIGHLIGHT(UiText.VIEWER_CONTEXT_MENU_ADJUST_HIGHLIGHT),
    ADJUST_STRIKETHROUGH(UiText.VIEWER_CONTEXT_MENU_ADJUST_STRIKETHROUGH),
    ADJUST_UNDERLINE(UiText.VIEWER_CONTEXT_MENU_ADJUST_UNDERLINE),
    CONVERSATION(UiText.VIEWER_CONTEXT_MENU_CONVERSATION),
    PRIVATIZE_HIGHLIGHT(UiText.VIEWER_CONTEXT_MENU_PRIVATIZE_HIGHLIGHT),
    SHARE_HIGHLIGHT(UiText.VIEWER_CONTEXT_MENU_SHARE_HIGHLIGHT);

    /**
     * Resolved on every getLabel call, so a label shows the display text current when the menu is
     * populated.
     */
    private UiText label;

    @Override
    public String getLabel() {
        return label.getDisplayText();
    }

    private MenuAction(UiText label) {
        this.label = label;
    }
}
