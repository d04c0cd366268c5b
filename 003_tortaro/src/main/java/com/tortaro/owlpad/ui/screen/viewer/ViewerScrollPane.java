/*
 * Abstract scroll pane holding the viewer data for subclasses, with its vertical scroll bar always
 * shown and the horizontal one only when content is wider than the view.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadScrollPane;

import javax.swing.ScrollPaneConstants;

public abstract class ViewerScrollPane extends PadScrollPane implements ViewerComponent {
    private static final long serialVersionUID = 1657859850929868244L;

    private final ViewerData data;

    public ViewerScrollPane(ViewerData data) {
        super(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        this.data = data;
    }

    protected ViewerData getData() {
        return data;
    }
}
