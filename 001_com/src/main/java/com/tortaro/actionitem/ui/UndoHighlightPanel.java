package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.actionitem.ActionItemEvent;
import com.tortaro.anywherepad.actionitems.save.ActionItemUpdateData;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.swt.SWT;

/**
 * Shown by HoverPanel in place of an action item row while the status change just made from the
 * list can still be undone. Clicking "Undo" toggles the status back: the same status update the
 * change went through, marked to restore the row and cancel the pending highlight.
 */
class UndoHighlightPanel extends Figure {

	UndoHighlightPanel(final ActionItemFigure row) {
		setLayoutManager(FigureUtils.createGridLayout());
		Label undoLabel = new Label(UiText.ACTION_ITEM_UNDO.getText());
		undoLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		add(undoLabel, FigureUtils.createGridData(true));
		undoLabel.addMouseListener(new MouseListener.Stub() {
			@Override
			public void mouseReleased(MouseEvent me) {
				// HoverPanel.toggle is the only place this panel is added, so its parent is that
				// HoverPanel. No notification; refresh the screen (restores the row).
				Application.raiseEvent(Events.newDatabaseEvent(ActionItemEvent.UPDATE_ACTION_ITEM_STATUS,
						new ActionItemUpdateData(false, (HoverPanel) getParent(), row.getActionItem(), true))
						.build());
			}
		});
	}
}
