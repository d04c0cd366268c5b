package com.tortaro.widgets;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class HintTextDisposeListener implements DisposeListener {

    final HintTextEditor editor;

    HintTextDisposeListener(final HintTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetDisposed(final DisposeEvent e) {
        if (editor != null) {
            editor.dispose();
        }
    }
}
