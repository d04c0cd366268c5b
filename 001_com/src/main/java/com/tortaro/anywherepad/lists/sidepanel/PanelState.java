package com.tortaro.anywherepad.lists.sidepanel;

/**
 * This represents the in-place state of a particular {@link PanelMode}.
 */
public interface PanelState {
    
}
