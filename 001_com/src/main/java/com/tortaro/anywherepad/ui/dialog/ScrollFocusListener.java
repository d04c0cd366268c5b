/*
 * On an activate event, schedules a UI-thread task that forces keyboard focus onto the owner's
 * scrolled composite, unless the owner disables focus or the scrolled composite is unset or
 * disposed.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.tortaro.anywherepad.utils.SwtUtils;

class ScrollFocusListener implements Listener {
	final MenuControlComposite owner;

	ScrollFocusListener(MenuControlComposite owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event event) {
		SwtUtils.runOnUi(() -> {
			if (!owner.isFocusEnabled()) {
				return;
			}
			if (owner.getScrolledComposite() != null && !owner.getScrolledComposite().isDisposed()) {
				owner.getScrolledComposite().forceFocus();
			}
		}, true);
	}
}
