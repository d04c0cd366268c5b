/*
 * Notifies the owning lists panel of an unread-count change, then refreshes its conversations tab.
 */
package com.tortaro.anywherepad.lists.sidepanel;

class OpenConversationsTask implements Runnable {

	final ListsPanel owner;

	OpenConversationsTask(ListsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.notifyUnreadCountChanged();
		owner.refreshTab(SidebarTab.CONVERSATIONS);
	}
}
