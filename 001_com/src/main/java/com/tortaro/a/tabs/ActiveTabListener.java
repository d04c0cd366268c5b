/*
 * Passes a tab page's boolean state on to its content, calling activate for true and deactivate
 * for false; a null value fails on unboxing.
 */
package com.tortaro.a.tabs;

import java.util.function.Consumer;

class ActiveTabListener implements Consumer<Boolean> {

	final TabContent content;
	final TabBar bar;

	ActiveTabListener(TabBar bar, TabContent content) {
		this.bar = bar;
		this.content = content;
	}

	/**
	 * Activates the content if selected, otherwise deactivates it.
	 */
	public void applyState(Boolean selected) {
		if (selected) {
			content.activate();
		} else {
			content.deactivate();
		}
	}

	@Override
	public void accept(Boolean s) {
		applyState(s);
	}

}
