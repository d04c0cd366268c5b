/*
 * Constant string keys for the side panel tab and view.
 */
package com.tortaro.anywherepad.lists.sidepanel;

public class SidePanelKeys {
 
    public static final String TAB_KEY = "sidePanelTab";
    public static final String VIEW_KEY = "sidePanelView";
}
