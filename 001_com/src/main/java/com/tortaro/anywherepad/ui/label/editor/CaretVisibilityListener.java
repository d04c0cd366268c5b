package com.tortaro.anywherepad.ui.label.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.CaretInfo;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Caret;

class CaretVisibilityListener implements PropertyChangeListener {
		private final Caret caret;
		private final ScrollPane scrollPane;
		private final EditableTextFlow editor;

		/**
		 * Constructor.
		 * 
		 * @param caret
		 *            the caret to adjust
		 * @param scrollPane
		 *            the scroll pane to adjust against
		 * @param editor
		 *            the editor providing the caret information
		 */	
		CaretVisibilityListener(Caret caret, ScrollPane scrollPane, EditableTextFlow editor) {
			this.caret = caret;
			this.scrollPane = scrollPane;
			this.editor = editor;
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Only scroll position changes are handled; every other property is ignored.
			if (!"viewLocation".equals(event.getPropertyName())) {
				return;
			}

			// The caret is adjusted only while editing with an allowed, active selection;
			// otherwise it is left untouched.
			if (!editor.isEditing() || !editor.isSelectionAllowed() || !editor.isSelectionActive()) {
				return;
			}

			// The event values are cast to Integer. E.g. old 100 and new 130 give diff 30, so the
			// caret is drawn 30 pixels higher.
			int diff = ((Integer) event.getNewValue()) - ((Integer) event.getOldValue());
			CaretInfo caretInfo = editor.getCaretInfo();
			Point caretSize = caret.getSize();
			int y = caretInfo.getY() - diff;
			int bottomY = y + caretInfo.getHeight();

			// get the current view bounds whenever the view is scrolled and
			// determine the visibility of the caret for the new view
			Rectangle viewportBounds = scrollPane.getBounds().getCopy();
			// Translation changes the rectangle in place, which is why a copy of the pane's bounds
			// is taken first.
			scrollPane.translateToAbsolute(viewportBounds);
			int viewMinY = viewportBounds.y;
			int viewMaxY = viewMinY + scrollPane.getBounds().height;

			// Start from a full-height caret at the shifted position; the branches below clip it.
			caret.setLocation(caretInfo.getX(), y);
			caret.setSize(caretSize.x, caretInfo.getHeight());

			if (bottomY > viewMaxY) { // the caret would be (partly) below the view's area
				int adjustment = bottomY - viewMaxY;
				// Cut off the part below the view. E.g. height 20 with the bottom 8 past viewMaxY
				// leaves 12; zero or less hides the caret.
				int height = caretInfo.getHeight() - adjustment;
				caret.setVisible(height > 0);
				caret.setSize(caretSize.x, height);
			} else if (y < viewMinY) { // the caret would be (partly) above the view's area
				int adjustment = viewMinY - y;
				int height = caretInfo.getHeight() - adjustment;
				caret.setVisible(height > 0);
				caret.setSize(caretSize.x, height);
				Point caretLocation = caret.getLocation();
				// Move the clipped caret down so its visible remainder starts at the view's top
				// edge.
				caret.setLocation(caretLocation.x, y + adjustment);
			} else {
				caret.setVisible(true);
			}
		}

	}
