/*
 * Click listener for one option button: getFigure hands its figure to the cursor and click
 * handling in the base class, and each click is forwarded to the panel's onOptionSelected.
 */
package com.tortaro.anywherepad.vote.dialog;

import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.agendavote.dialogs.ClickCursorListener;

import org.eclipse.draw2d.Figure;

class VoteOptionTask extends ClickCursorListener {

    final VoteOptionsPanel panel;
    final VoteOptionButton option;

    VoteOptionTask(VoteOptionButton option, ResolutionDisplayer host, VoteOptionsPanel panel) {
        super(host);
        this.option = option;
        this.panel = panel;
    }

    @Override
    protected void onClick() {
        panel.onOptionSelected(option);
    }

    @Override
    protected Figure getFigure() {
        return option.value;
    }

}
