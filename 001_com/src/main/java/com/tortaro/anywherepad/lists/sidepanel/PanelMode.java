package com.tortaro.anywherepad.lists.sidepanel;

/**
 * An enum defining the different approaches/modes the lists panel can open into
 */
public enum PanelMode {
    /**
     * LISTS has no entry in the panels map in embedded mode.
     */
    LISTS,
    CONVERSATION_THREAD,
    CONVERSATION_MEMBERS;
}
