/*
 * Attached to each voting-method radio button, it stores that button's fixed VotingMode in the
 * dialog when the button is selected, so the dialog's selectedVotingMethod follows the radio
 * group.
 */
package com.tortaro.anywherepad.resolution.voteitem;

import com.tortaro.anywherepad.meeting.VotingMode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class VotingMethodListener extends SelectionAdapter {
    final VotingMode votingMode;
    final VoteItemDialog dialog;

    VotingMethodListener(VoteItemDialog dialog, VotingMode method) {
        super();
        this.dialog = dialog;
        this.votingMode = method;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.setSelectedVotingMethod(votingMode);
    }

}
