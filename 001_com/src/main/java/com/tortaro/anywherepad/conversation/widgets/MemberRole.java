/*
 * Maps a viewer form to the role whose label and note restriction the members panel shows.
 * Presenting mode takes precedence, and there the review purpose decoded from the document's
 * review room purpose chooses the role. Otherwise private mode yields VOTER and any other form
 * PARTICIPANT.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.review.ReviewPurpose;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.binding.StringSupplier;

public enum MemberRole {

    PARTICIPANT(NoteRestriction.ANY_PARTICIPANT, UiText.CONVERSATION_ALL_PARTICIPANTS),
    REVIEWER(NoteRestriction.ANY_REVIEWER, UiText.CONVERSATION_ALL_REVIEWERS),
    APPROVER(NoteRestriction.ANY_APPROVER, UiText.CONVERSATION_ALL_APPROVERS),
    VOTER(NoteRestriction.ANY_VOTER, UiText.CONVERSATION_ALL_VOTERS),
    SIGNER(NoteRestriction.ANY_SIGNER, UiText.CONVERSATION_ALL_SIGNERS);

    private final NoteRestriction restriction;

    private final StringSupplier label;

    private MemberRole(NoteRestriction restriction, StringSupplier label) {
        this.restriction = restriction;
        this.label = label;
    }

    public static MemberRole forForm(final DocumentViewerData model) {
        if (model.isPresenting()) {
            final ReviewPurpose purpose = ReviewPurpose
                    .fromCode(model.getDocumentInfo().getReviewRoomPurpose());
            return purpose.getRole();
        }
        if (model.isPrivateMode()) {
            return VOTER;
        } else {
            return PARTICIPANT;
        }
    }

    /**
     * Resolved from the supplier on each call.
     */
    public String getLabel() {
        return label.get();
    }

    public NoteRestriction getRestriction() {
        return restriction;
    }
}
