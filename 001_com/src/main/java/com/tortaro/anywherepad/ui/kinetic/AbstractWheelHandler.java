package com.tortaro.anywherepad.ui.kinetic;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.widgets.viewer.AbstractPageViewer;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;

/**
 * Base for wheel handlers on a viewer. Subclasses receive events only through onWheel, after the
 * checks below.
 */
public abstract class AbstractWheelHandler<T extends AbstractPageViewer>
        implements MouseWheelListener
{

    private T owner;

    public AbstractWheelHandler(T viewer)
    {
        owner = viewer;
    }

    @Override
    public void mouseScrolled(MouseEvent event)
    {
        // Drops events while the document's interaction is locked, and events with a zero count,
        // so onWheel never sees count 0.
        if (getContext().isInteractionLocked() || event.count == 0) {
            return;
        }

        onWheel(event);
    }

    /**
     * React to a mouse wheel event, executed only if the current viewer does
     * not have interactions locked.
     */
    protected abstract void onWheel(MouseEvent e);

    /**
     * @return the document model associated with the current viewer
     */
    protected DocumentViewerData getContext()
    {
        return owner.getDocumentModel();
    }

    /**
     * @return currently active viewer
     */
    protected T getTarget()
    {
        return owner;
    }

}
