/*
 * Turns presses, releases and double-clicks on the text figure into caret placement, word
 * selection, a context menu and the on-screen keyboard. Button 1 sets the selection and then
 * starts a drag in the shared SelectionModel, which the motion listener continues and the release
 * ends with reset. Other buttons open a TextContextMenu that is created once and reused.
 */
package com.tortaro.anywherepad.ui.label.editor;

import com.tortaro.anywherepad.config.Platform;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.osk.OskLauncher;
import com.tortaro.osk.OskManager;
import com.tortaro.osk.OskSupport;

import java.awt.Rectangle;
import java.text.BreakIterator;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.swt.widgets.Display;

class TextMouseListener implements MouseListener {
	final EditableTextFlow owner;
	private TextContextMenu contextMenu;

	TextMouseListener(EditableTextFlow owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent pressEvent) {
		// setSelection calls made during this focus request are ignored.
		owner.selecting = true;
		owner.requestFocus();
		owner.selecting = false;
		int[] trailing = new int[1];
		int newOffset = owner.getOffset(pressEvent.getLocation(), trailing, null) + trailing[0];

		if (pressEvent.button == 1) {
			// With extended set, the press moves only the end and keeps the existing anchor.
			if (owner.selectionModel.isExtended()) {
				owner.setSelection(owner.selectionModel.getSelectionStart(), newOffset);
			} else {
				owner.setSelection(newOffset, newOffset);
			}

			// Runs after the caret is placed, so a press that the model ignores as too close to
			// the last one still moves the caret.
			owner.selectionModel.onPress(pressEvent);
		} else { // any other button opens the context menu
			// Selection must be initialized before showing context menu.
			if (owner.selectionModel.isSelectionStartUnset() && owner.selectionModel.isSelectionEndUnset()) {
				owner.setSelection(newOffset, newOffset);
			}

			if (contextMenu == null) {
				// Built on the shell that is active at the first such press.
				contextMenu = new TextContextMenu(Display.getDefault().getActiveShell());
			}

			contextMenu.show(owner);
		}

		pressEvent.consume();
	}

	@Override
	public void mouseReleased(MouseEvent releaseEvent) {
		// The keyboard appears only for a plain tap, meaning no panning and no non-empty
		// selection, and only when OskSupport asks for it. reset comes after this check because
		// isPanning reads the mode that reset clears.
		if (!owner.selectionModel.isPanning() && !owner.hasSelection() && OskSupport.shouldShowOsk()) {
			showOskIfRequired();
		}

		owner.selectionModel.reset();
		releaseEvent.consume();
	}

	@Override
	public void mouseDoubleClicked(MouseEvent clickEvent) {
		// Select word
		BreakIterator breaker = BreakIterator.getWordInstance();
		breaker.setText(owner.getText());
		// Word boundaries around the caret end. For "hello world" with the end at 8, start is 6
		// and end is 11, so "world" is selected.
		int start = breaker.preceding(owner.selectionModel.getSelectionEnd());
		int end = breaker.following(owner.selectionModel.getSelectionEnd());

		// The breaker returns -1 when there is no boundary before or after the offset
		if (start == -1) { start = 0; }
		if (end == -1) { end = owner.getText().length(); }

		owner.setSelection(start, end);
	}

	private void showOskIfRequired() {
		if (OskSupport.isOskVisible()) { return; }

		// When a shell other than the main one is active, the popup callback runs at once and,
		// except on Windows 10, an OskLauncher opens.
		if (!SwtUtils.getMainShell().equals(SwtUtils.getDisplay().getActiveShell())) {
			if (owner.popupCallback != null) {
				owner.popupCallback.run();
			}

			if (!Platform.isWindows10()) {
				new OskLauncher().open();
			}

			return;
		}

		OskManager oskMgr = OskManager.getInstance();

		// On the main shell, the callback is registered to run when the keyboard reports its
		// bounds, and then the keyboard is shown.
		if (owner.popupCallback != null) {
			oskMgr.addBoundsListener((Rectangle rect) -> {
				owner.popupCallback.run();
			});
		}

		oskMgr.showOsk();
	}
}
