/*
 * Property listener that refreshes the editor's caret on any event it receives, but only while the
 * editor has focus; ViewportAncestorListener registers it for viewLocation changes of enclosing
 * viewports.
 */
package com.tortaro.anywherepad.ui.label.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FocusRefreshListener implements PropertyChangeListener {
	final EditableTextFlow editor;
	final ViewportAncestorListener ancestorListener;

	FocusRefreshListener(ViewportAncestorListener ancestorListener, EditableTextFlow editor) {
		this.ancestorListener = ancestorListener;
		this.editor = editor;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (editor.hasFocus()) {
			editor.refreshCaret();
		}
	}

}
