package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.ui.postit.PostItModalHandler;
import com.tortaro.annotation.state.ToolType;

/**
 * Mouse tool of the text markup tools (highlight, underline, strike-through): a press anchors the
 * selection on the current page's highlight store, a drag extends it and the release stores it.
 */
public class MarkupEventHandler extends HeldMouseTracker {

    private final MarkupPresenter presenter;
    private final TextStyleHighlightTool tool;
    private int page = -1;

    public MarkupEventHandler(MarkupPresenter presenter) {
        super(presenter.getDocumentSession());
        this.presenter = presenter;
        this.tool = new TextStyleHighlightTool(presenter);
    }

    public TextStyleHighlightTool getTool() {
        return tool;
    }

    @Override
    public void onHoldStart(MouseEventWrapper e) {
        super.onHoldStart(e);
        HighlightStore store = presenter.getCurrentStore();
        if (!isPrimaryButton(e) || store == null) {
            return;
        }
        page = presenter.getActivePage();
        // Marks the application as annotating until the release, so meeting requests wait.
        AppContext.setAnnotating(true);
        tool.setAnnotations(store);
        tool.setHighlightIndex(page);
        tool.setStartPoint(toSwtPoint(e));
        e.consume();
    }

    @Override
    public void onRelease(MouseEventWrapper e) {
        super.onRelease(e);
        if (page >= 0) {
            tool.extendSelection(e.getSwtLocation());
            e.consume();
        }
    }

    @Override
    public void onHoldEnd(MouseEventWrapper e) {
        super.onHoldEnd(e);
        if (page >= 0) {
            AppContext.setAnnotating(false);
            // Read before finish(), which clears it.
            HighlightAnnotation made = (HighlightAnnotation) tool.getCurrentHighlight();
            tool.finish();
            presenter.refresh(page, true);
            page = -1;
            // The note tool: a new highlight gets its note; a click that made none opens a new note
            // there, unless a note is already there (as the older client's note-mode release).
            if (ToolType.NOTE.equals(getOwner().getActiveTool())) {
                PostItModalHandler notes = presenter.getPanel();
                if (made != null) {
                    notes.openHighlight(made, false);
                } else if (!notes.hasPostItAt(e.getSwtLocation())) {
                    notes.openPostItAt(e.getSwtLocation());
                }
            } else if (made != null && !made.getVisibility().isRestricted()) {
                // A new shared markup goes to the meeting, as undoing it sends its removal (RepositoryInsertUndoEvent).
                made.publish();
            }
            // A click on a stored note that made no highlight is left to the note's own tool, which
            // opens it (the older client's click after the release).
            if (made == null && presenter.getPanel().hasPostItAt(e.getSwtLocation())) {
                return;
            }
            e.consume();
        }
    }
}
