/*
 * Draw2D listener that, on button release, activates its host item and then calls the onClick hook
 * that subclasses override; press and double-click do nothing.
 */
package com.tortaro.anywherepad.ui.mouse;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.swt.SWT;

public class ClickHandler extends AbstractClickHandler implements MouseListener {

    public ClickHandler(DocumentViewerData host, int index) {
        super(host, index);
    }

    protected void onClick(MouseEvent me) {
        // NO-OP
    }

    /**
     * Attaches this listener to the given figure and its children (if applicable).
     *
     * @param figure the figure to attach to
     */
    @SuppressWarnings("unchecked")
    public void attachListeners(IFigure figure) {
        figure.addMouseListener(this);
        figure.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

        // Only Figure children are walked; unlike the SWT variant, no ignore key is checked, so
        // every descendant gets the listener and hand cursor.
        if (figure instanceof Figure) {
            List<IFigure> children = ((Figure) figure).getChildren();
            for (IFigure child : children) {
                attachListeners(child);
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // NO-OP
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        // Runs on the shared executor, not the UI thread, so onClick overrides must post UI work
        // back, as PanelClickHandler does.
        execute(() -> {
            refreshHost();
            onClick(me);
        });
    }

    @Override
    public void mouseDoubleClicked(MouseEvent me) {
        // NO-OP
    }

}
