/*
 * Turns mouse and touch input on a control into either a click or a kinetic scroll. mouseDown
 * stops any running fling and, for the left button, starts a drag on the shared KineticScroller.
 * mouseMove scrolls and marks the gesture as moved. mouseUp then fires a click if nothing moved,
 * or tries a fling if something did. The click goes to the control itself when it implements
 * Clickable2, otherwise to a Clickable2 stored on the control under the DELEGATE_ONCLICK key.
 */
package com.tortaro.anywherepad.ui.dialog.clickable;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.autocomplete.DelegationMode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.events.TouchListener;
import org.eclipse.swt.widgets.Control;

public class ClickHandler implements MouseListener, MouseMoveListener, TouchListener {
    private final Control control;
    private boolean clickable;
    private boolean dragging = false;

    private KineticScroller scroller;

    public ClickHandler(Control control, KineticScroller scroller) {
        this.scroller = scroller;
        this.control = control;
        // Only the cursor depends on this flag; fireClick checks the control's type on its own.
        this.clickable = control instanceof Clickable2;
    }

    @Override
    public void touch(TouchEvent event) {
        if (!dragging) dragging = true;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }

    @Override
    public void mouseDown(MouseEvent e) {
        scroller.stopFling();
        // Only button 1 starts drag tracking; other buttons leave the scroller idle, so their
        // mouseUp neither clicks nor flings.
        scroller.setDragging(e.button == 1);
        if (scroller.isDragging()) scroller.beginDrag(e.y);
    }

    @Override
    public void mouseUp(MouseEvent e) {
        dragging = false;
        if (scroller.isDragging()) {
            updateCursor();
            // released is set by any mouseMove during the drag, so even a one-pixel move turns the
            // release into a fling attempt instead of a click.
            if (!scroller.isReleased()) fireClick();
            else {
                scroller.fling();
            }
        }
        // Both flags are cleared after every release so the next mouseDown starts from a clean
        // state.
        scroller.setDragging(false);
        scroller.setReleased(false);
    }

    private void updateCursor() {
        // A null cursor gives the control its default cursor back.
        control.setCursor(clickable ? CursorFactory.getCursor(SWT.CURSOR_HAND) : null);
    }

    protected void fireClick() {
        // OptionPanel stores itself under this key on its child widgets, so a click on a child
        // reaches the panel.
        Object data = control.getData(DelegationMode.DELEGATE_ONCLICK.name());
        if (control instanceof Clickable2) ((Clickable2)control).click();
        else if (data instanceof Clickable2) ((Clickable2)data).click();
    }

    @Override
    public void mouseMove(MouseEvent e) {
        if (scroller.isDragging()) {
            scroller.setReleased(true);
            scroller.drag(e.y);
        }
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Listens on the control passed here, which may differ from the constructor's control; clicks
     * and the cursor still go to the constructor's control.
     */
    public void attach(Control control) {
        control.addMouseListener(this);
        control.addMouseMoveListener(this);
        control.setTouchEnabled(ScreenInfo.isTouchEnabled());
        control.addTouchListener(this);
    }

}
