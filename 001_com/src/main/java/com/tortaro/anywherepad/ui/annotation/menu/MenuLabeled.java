/*
 * Supplies the text that ContextMenu puts on an item for each action it handles.
 */
package com.tortaro.anywherepad.ui.annotation.menu;

public interface MenuLabeled {

    String getLabel();
}
