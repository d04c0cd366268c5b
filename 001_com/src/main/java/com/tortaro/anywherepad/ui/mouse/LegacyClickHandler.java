/*
 * SWT counterpart of ClickHandler for Control trees: mouseUp activates the item and then calls
 * onClick on the shared executor, while mouseDown and mouseDoubleClick do nothing.
 */
package com.tortaro.anywherepad.ui.mouse;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

@Deprecated
public class LegacyClickHandler extends AbstractClickHandler implements MouseListener {

    public LegacyClickHandler(DocumentViewerData host, int index) {
        super(host, index);
    }

    public void mouseDoubleClick(MouseEvent me) {

    }

    @Override
    public void mouseDown(MouseEvent me) {

    }

    @Override
    public void mouseUp(MouseEvent me) {
        // The SWT event reaches onClick only after the item is activated, and both run off the UI
        // thread.
        execute(() -> {
            refreshHost();
            onClick(me);
        });
    }

    protected void onClick(MouseEvent me) {
        // NO-OP
    }

    /**
     * Attaches this listener to the given control and its children (if applicable).
     *
     * @param control the control to attach to
     */
    public void attachListeners(Control control) {
        // A control carrying any value under IGNORE_CLICK_KEY is skipped together with its whole
        // subtree, since the recursion below is never reached.
        if (control.getData(LegacyClickHandler.IGNORE_CLICK_KEY) != null) {
            return;
        }

        control.addMouseListener(this);

        control.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

        // Descends through Composite children only; any other control ends the recursion.
        if (control instanceof Composite) {
            Control[] children = ((Composite) control).getChildren();
            for (Control child : children) {
                attachListeners(child);
            }
        }
    }

}
