/*
 * Holds a tab bar's selected tab index as a fixed value, together with the bar it was taken from.
 */
package com.tortaro.anywherepad.lists.sidepanel;

/**
 * Represents the state of the selected tab.
 */
public class SelectedTabState extends TabState {
    private final int index;
    final SidePanelTabBar owner;
    
    public SelectedTabState(SidePanelTabBar owner, int index) {
        this.owner = owner;
        this.index = index;
    }
    
    public int getIndex() {
        return index;
    }

}
