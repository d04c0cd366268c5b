/*
 * Lays out one clickable button per available vote option in a flow layout, all sharing one group
 * that tracks the selection. Clicks arrive through onOptionSelected, which selects the button and
 * asks the controller to cast the vote. selectOption and selectStatus only change the selection
 * and cast nothing.
 */
package com.tortaro.anywherepad.vote.dialog;

import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.meeting2.VotingOptions;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.voteauth.button.VoteButtonGroup;
import com.tortaro.anywherepad.resolution.details.VotePanel;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;

public class VoteOptionsPanel extends Figure {
    
    private final VotePanel controller;
    private final VoteButtonGroup<VoteOptionButton> optionGroup;
    private final VotingOptions vote;

    private static final int spacing = ResolutionUi.MY_VOTE_BUTTON_SPACING;

    public VoteOptionsPanel(VotePanel details, VotingOptions vote) {
        this.vote = vote;
        this.controller = details;
        optionGroup = new VoteButtonGroup<VoteOptionButton>();
        initialize();
    }

    private void initialize() {
        createLayout();
        addOptions();
    }

    private void createLayout() {
        final FlowLayout layout = new FlowLayout();
        // Equal spacing along and across rows keeps wrapped buttons evenly apart.
        layout.setMajorSpacing(spacing);
        layout.setMinorSpacing(spacing);
        setLayoutManager(layout);
    }

    private void addOptions() {
        for (VoteOption option : VoteOption.listOptions(vote)) {
            VoteOptionButton choice = new VoteOptionButton(optionGroup, option);
            add(choice.getValue());
            // load runs after the figure is added and attaches the click listener that calls back
            // into this panel.
            choice.load(this);
        }
    }

    public VoteOptionButton getSelectedOption() {
        return optionGroup.getSelected();
    }

    public void selectOption(VoteOptionButton option) {
        optionGroup.select(option);
    }

    public void selectStatus(VoteOption vote) {
        optionGroup.selectByVoteType(vote);
    }

    public void onOptionSelected(VoteOptionButton option) {
        // Read before select so the previous choice can be passed to castVote.
        VoteOptionButton previousOption = optionGroup.getSelected();
        optionGroup.select(option);

        // Only save the vote if the option has changed.
        if (!option.equals(previousOption)) {
            this.controller.castVote(option, previousOption);
        }
    }

    public com.tortaro.anywherepad.link.VotePanel getDetails() {
        return this.controller.getContext();
    }

}
