/*
 * Re-runs ToolbarPanel.refreshLayout with the stored viewer data each time the watched control is
 * resized, so the toolbar hides or restores item groups to fit the new width.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ToolbarResizeListener extends ControlAdapter {

    final DocumentViewerData frame;
    final ToolbarPanel panel;

    ToolbarResizeListener(ToolbarPanel panel, DocumentViewerData frame) {
        this.panel = panel;
        this.frame = frame;
    }

    @Override
    public void controlResized(ControlEvent e) {
        panel.refreshLayout(frame);
    }

}
