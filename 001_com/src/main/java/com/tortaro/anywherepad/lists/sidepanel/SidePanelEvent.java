/*
 * Event code used to request that a side panel tab be displayed.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.azelf.core.IEventCode;

public enum SidePanelEvent implements IEventCode {
    DISPLAY_SIDE_PANEL_TAB;
}
