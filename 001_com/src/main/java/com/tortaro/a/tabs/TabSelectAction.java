/*
 * Click action of one tab page: it stores the previous id, makes this tab's id the bar's
 * selectedId, deselects every other page, then notifies the bar's listeners with the previous and
 * new ids.
 */
package com.tortaro.a.tabs;

import java.util.function.BiConsumer;

import com.tortaro.a.H.listener.ClickListener;

class TabSelectAction implements ClickListener {

	final String tabId;
	final TabPage page;
	final TabBar bar;

	TabSelectAction(TabBar bar, String tabId, TabPage page) {
		this.bar = bar;
		this.tabId = tabId;
		this.page = page;
	}

	@Override
	public void onClick() {
		// Unselect all other tabs
		String previousId = bar.selectedId;
		bar.selectedId = tabId;
		for (TabPage tab : bar.tabs.values()) {
			if (tab != page) {
				tab.setSelected(false);
			}
		}

		// Notify all onSelect
		for (BiConsumer<String, String> onSelect : bar.selectionListeners) {
			onSelect.accept(previousId, bar.selectedId);
		}
	}
}
