package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.viewer.event.ViewEvent;

import java.util.List;

/**
 * <p>Publishes the annotation lists it receives as view events of the pane's page.</p>
 *
 */
class ListUpdateForwarder implements AuthorsListener {
    final AnnotationLayeredPane pane;

    /**
     * Creates a forwarder for the given pane.
     *
     * @param pane - the notification source.
     */
    ListUpdateForwarder(final AnnotationLayeredPane pane) {
        super();
        this.pane = pane;
    }

    @Override
    public void acceptAuthors(List<BaseAnnotation> authors) {
        // The same list is passed as both payloads of the event, which carries the pane's page
        // index.
        final ViewEvent event = new ViewEvent(this, 2030, pane.document.getPageIndex(), authors, authors);
        // Published on the event bus of the pane's viewer data.
        pane.getController().getEventBus().publish(event);
    }
}
