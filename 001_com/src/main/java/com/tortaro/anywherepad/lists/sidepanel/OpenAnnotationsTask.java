/*
 * Runnable that asks the owning lists panel to refresh its annotations tab.
 */
package com.tortaro.anywherepad.lists.sidepanel;

class OpenAnnotationsTask implements Runnable {
	
	final ListsPanel owner;

	OpenAnnotationsTask(ListsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.refreshTab(SidebarTab.ANNOTATIONS);
	}
}
