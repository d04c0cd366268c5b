/*
 * Base for an overlay whose figure is a text hint. createFigure builds and keeps that figure,
 * setSearchText puts new text into it on the UI thread and shows the overlay, and the flag passed
 * there chooses the delay that getDelay reports. Subclasses supply bindModel, which
 * DataChangeForwarder calls for events that do not hide the panel.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.app.viewer.ui.overlay.TimedFilterOverlay;
import com.tortaro.app.theme.viewer.overlay.hint.TextHintFigure;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.swt.widgets.Event;

/**
 * Timed filter overlay that shows a text hint figure.
 */
public abstract class AbstractSearchPanel extends TimedFilterOverlay {
    /**
     * Set by createFigure and null until then, which is why setSearchText checks it before writing
     * text.
     */
    private TextHintFigure textPanel;
    private boolean replaceText;
    public AbstractSearchPanel(DocumentViewerData context, EventDispatcher dispatcher, Layer overlayLayer) {
        super(context, dispatcher, overlayLayer);
    }

    @Override
    protected IFigure createFigure() {
        textPanel = new TextHintFigure();
        textPanel.updateSize();
        return textPanel;
    }

    @Override
    protected boolean handleEvent(Event event) {
        return true;
    }

    @Override
    protected boolean isFilterEnabled() {
        return true;
    }

    @Override
    protected Integer getDelay() {
        return replaceText ? 10000 : null;
    }

    /**
     * replaceText is stored before setVisible, so any getDelay call made while the overlay is
     * being shown already sees the new flag, for example 10000 after a call with true.
     */
    protected synchronized void setSearchText(final String text, boolean replaceText) {
        SwtUtils.runOnUi((Runnable)() -> {
            if(textPanel != null)
                textPanel.setText(text);
        }, true);
        this.replaceText = replaceText;
        setVisible(true);
    }

    protected abstract void bindModel(CodedEvent evt);

}
