/*
 * Connects one item's editor focus to the AgendaPanel. The string-pair callback handle marks the
 * presenter deferred and the item focused, and focusLost commits the editor text only after that,
 * and only when the presenter is not read-only. On focus gained the item becomes active. If the
 * presenter's enabled flag is false, the flag is simply set; otherwise, in a session that is not
 * view-only, the agenda offset moves to this item unless the item already matches the session's
 * agenda link.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.anywherepad.ui.label.editor.StringPairListener;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;

public class ItemFocusListener implements StringPairListener, FocusListener {

	private final AgendaPanel presenter;
	private final ItemFigure item;

	public ItemFocusListener(AgendaPanel presenter, ItemFigure item) {
		this.item = item;
		this.presenter = presenter;
	}

	@Override
	public void focusGained(FocusEvent event) {
		presenter.beforeFocusChange();
		presenter.setActiveItem(item.getEditor());

		if (!presenter.enabled) {
			presenter.enabled = true;
		} else {
			restoreFocus();
		}
		presenter.afterFocusChange();
	}

	private void restoreFocus() {
		DocumentViewerData session = presenter.getSession();
		if (!session.isViewOnly()) {
			boolean persisted = item.getModel().matches(session.getAgendaLinkId());
			if (!persisted) {
				session.updateAgendaOffset(item.getModel().getOffset());
			}
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
		if (presenter.isReadOnly() || !presenter.deferred.get() || !item.isFocused()) {
			return;
		}

		item.getEditor().commitText();
	}

	@Override
	public void handle(String divId, String value) {
		presenter.deferred.set(true);
		item.setFocused(true);
	}

}
