package com.tortaro.anywherepad.lists.sidepanel;

/**
 * Represents the state of a tab.
 */
public class TabState {

}
