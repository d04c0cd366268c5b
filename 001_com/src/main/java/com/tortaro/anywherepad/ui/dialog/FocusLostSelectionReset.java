/*
 * When the editor loses focus, its selection is collapsed to an empty range at offset 0, so no
 * highlighted text remains while another control has focus.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.widgets.HintTextEditor;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostSelectionReset extends FocusAdapter {
    final AboutDialog host;
    final HintTextEditor editor;

    FocusLostSelectionReset(AboutDialog host, HintTextEditor editor) {
        this.host = host;
        this.editor = editor;
    }

    public void focusLost(FocusEvent event) {
        editor.setSelectionRange(0, 0);
    }
}
