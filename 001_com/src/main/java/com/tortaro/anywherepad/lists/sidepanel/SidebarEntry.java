/*
 * Pairs a sidebar tab with its tab content as a PanelState; both fields are final and set once in
 * the constructor.
 */
package com.tortaro.anywherepad.lists.sidepanel;

/**
 * Entry in a sidebar popup panel.
 * 
 */
public class SidebarEntry implements PanelState {
	
	final SidebarTab tab;
	final TabState content;

	public SidebarEntry(SidebarTab tab, TabState content) {
		this.tab = tab;
		this.content = content;
	}

	public SidebarTab getTab() {
		return tab;
	}

	public TabState getContent() {
		return content;
	}

}
