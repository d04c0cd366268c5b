package com.tortaro.anywherepad.ui.document.markup.tools.selection;

import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Mouse tool that selects the text markup (highlight, underline, strike-through) under a view-mode
 * double-click on the current page (AnnotationToolHandler.scheduleHoldCheck), so the presenter draws it as selected.
 */
public class MarkupSelector extends HeldMouseTracker {

    private final MarkupPresenter presenter;

    public MarkupSelector(MarkupPresenter presenter) {
        super(presenter.getDocumentSession());
        this.presenter = presenter;
    }

    /**
     * Selects the highlight under the event, or clears the selection; consumes the event on a hit.
     */
    public void selectAt(MouseEventWrapper e) {
        AbstractHighlight hit = findAt(e.getSwtLocation());
        if (hit != null || presenter.isNoteSelected()) {
            presenter.setSelectedNote(hit);
            presenter.refresh(presenter.getActivePage(), true);
        }
        if (hit != null) {
            e.consume();
        }
    }

    private AbstractHighlight findAt(Point p) {
        HighlightStore store = presenter.getCurrentStore();
        if (store == null) {
            return null;
        }
        List<AbstractHighlight> hits = store.findItems(new Rectangle(p.x, p.y, 1, 1));
        return hits.isEmpty() ? null : hits.get(0);
    }
}
