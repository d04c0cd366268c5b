/*
 * Abstract viewport that listens to its own component events and, on each resize, writes its new
 * size into the subclass's ViewerInfo. The viewer data it holds can be replaced through setData.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadViewport;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public abstract class ViewerViewport extends PadViewport implements ComponentListener {
    private static final long serialVersionUID = -1220109843466083652L;

    private ViewerData data;

    public ViewerViewport(ViewerData data) {
        this.data = data;
        // Because the viewport listens to itself from construction on, getViewerInfo can be called
        // on any resize after that, so subclasses must have it ready by then.
        addComponentListener(this);
    }

    public ViewerData getData() {
        return data;
    }

    public void setData(ViewerData data) {
        this.data = data;
    }

    protected abstract ViewerInfo getViewerInfo();

    public void componentResized(ComponentEvent e) {
        Dimension size = getSize();

        getViewerInfo().setViewportSize(size);
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }
}
