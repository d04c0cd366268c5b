/*
 * Binds a VoteButton figure to one vote option inside a shared button group. applyStyle copies the
 * group's selection onto the figure and repaints it, and load attaches a click listener that
 * reports clicks to the owning options panel.
 */
package com.tortaro.anywherepad.vote.dialog;

import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.voteauth.button.AbstractVoteButton;
import com.tortaro.anywherepad.voteauth.button.VoteButtonGroup;
import com.tortaro.anywherepad.resolution.decision.ui.VoteButton;

import org.eclipse.swt.graphics.Cursor;

public class VoteOptionButton extends AbstractVoteButton<VoteButton> {

    public VoteOptionButton(VoteButtonGroup<VoteOptionButton> optionGroup, VoteOption voteOption) {
        super(optionGroup, voteOption, new VoteButton(voteOption));
    }

    @Override
    protected void applyCursor(Cursor cursor) {
        value.setCursor(cursor);
    }

    public void load(VoteOptionsPanel parent) {
        new VoteOptionTask(this, parent.getDetails().getHost(), parent).addListenersTo(value);
    }

    @Override
    protected void applyStyle() {
        value.setSelected(isSelected());
        value.repaint();
    }

}
