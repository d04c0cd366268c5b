/*
 * Click handling for a voter entry, built on ClickCursorListener with the host figure as its
 * target. Clicking an editable entry that belongs to another user opens the vote dialog. The
 * logged-in user's own entry, or any entry that is not editable, opens the notes popover instead.
 */
package com.tortaro.anywherepad.vote.ui.voters;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.agendavote.dialogs.ClickCursorListener;

import org.eclipse.draw2d.Figure;

class VoteEntryController extends ClickCursorListener {

    final Figure host;
    final VoteEntryFigure figure;

    VoteEntryController(VoteEntryFigure figure, ResolutionDisplayer displayer, Figure host) {
        super(displayer);
        this.figure = figure;
        this.host = host;
    }

    @Override
    protected void onClick() {
        if (figure.isEditable()
                && !AppContext.getLoginUser().getUserId().equals(figure.userId)) {
            figure.openVoteDialog();
        } else {
            figure.openNotesDialog();
        }
    }

    @Override
    protected Figure getFigure() {
        return host;
    }
}
