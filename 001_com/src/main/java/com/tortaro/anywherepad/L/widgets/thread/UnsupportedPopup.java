package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.speechbubble.TextSpeechBubble;
import com.tortaro.anywherepad.ui.button.ModalTextArea;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

/**
 * A simple popup telling that a conversation feature is not supported.
 */
public class UnsupportedPopup extends ModalTextArea {

    private Rectangle excludedArea;
    private TextSpeechBubble stateListener;

    /**
     * Creates a new unsupported popup.
     *
     * @param parent
     *            the parent composite
     */
    public UnsupportedPopup(Composite parent) {
        super(parent);
        setContent(MessageKey.CONVERSATION_UNSUPPORTED_POPUP.getText());
    }

    /**
     * Specifies an area where this popup should not deactivate when it is
     * clicked.
     *
     * @param bounds
     *            the area to exclude from outside clicks
     */
    public void setExcludedArea(Rectangle bounds) {
        // Give the bounds in the shell's coordinates, since the click point is mapped there before
        // the test.
        this.excludedArea = bounds;
    }

    public void setStateListener(TextSpeechBubble listener) {
        this.stateListener = listener;
    }

    @Override
    protected void createControls() {
        super.createControls();
        if (stateListener != null) {
            // Highlights the linked bubble while the popup is open; onHide clears it.
            stateListener.setHighlighted(true);
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        if (stateListener != null) {
            stateListener.setHighlighted(false);
        }
    }

    @Override
    public boolean isOutsideClick(Event event) {
        Widget widget = event.widget;
        if (widget != null && isControl(widget)) {
            // The click point is mapped from the clicked widget into shell coordinates before
            // testing.
            Point point = getDisplay().map((Control) widget,
                            getShell(), event.x, event.y);
            // A click counts as outside only when it is in neither the popup nor the excluded
            // area; a null excluded area means only the popup counts.
            return !getBounds().contains(point)
                            && (excludedArea == null || !excludedArea
                                            .contains(point));
        }
        // Events from widgets that are not controls never count as outside clicks.
        return false;
    }
}
