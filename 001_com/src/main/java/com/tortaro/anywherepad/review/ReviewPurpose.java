/*
 * Lists the purposes a review room can have. Each carries its storage code, the supplier of each
 * label, the member role and the reviewer statuses allowed for it. fromCode maps stored codes back
 * to purposes, and the text getters look up the labels when called.
 */
package com.tortaro.anywherepad.review;

import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.conversation.widgets.MemberRole;
import com.tortaro.anywherepad.config.UiText;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum class which holds the different types of purposes for a review room.
 */
public enum ReviewPurpose {

    /**
     * Each constant lists its allowed statuses in order, with PENDING first. For example, approval
     * allows PENDING, APPROVED and REJECTED, while review ends at DONE_REVIEW.
     */
    FOR_REVIEW("R", UiText.REVIEW_ROOM_PURPOSE_FOR_REVIEW, UiText.REVIEWERS, UiText.NO_REVIEWERS,
            UiText.VIEWER_AGENDA_COMMENTARY_REVIEWERS, MemberRole.REVIEWER, ReviewerStatus.PENDING,
            ReviewerStatus.DONE_REVIEW),
    FOR_APPROVAL("A", UiText.REVIEW_ROOM_PURPOSE_FOR_APPROVAL, UiText.APPROVERS, UiText.NO_APPROVERS,
            UiText.VIEWER_AGENDA_COMMENTARY_APPROVERS, MemberRole.APPROVER, ReviewerStatus.PENDING,
            ReviewerStatus.APPROVED, ReviewerStatus.REJECTED),
    FOR_SIGN_OFF("S", UiText.REVIEW_ROOM_PURPOSE_FOR_SIGN_OFF, UiText.SIGNERS, UiText.NO_SIGNERS,
            UiText.VIEWER_AGENDA_COMMENTARY_SIGNERS, MemberRole.SIGNER, ReviewerStatus.PENDING, ReviewerStatus.SIGNED);

    /**
     * Used only for debug traces of code conversion in fromCode.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ReviewPurpose.class);

    private final String code;
    private final StringSupplier roomPurposeText;
    private final StringSupplier reviewersText;
    private final StringSupplier noReviewersText;
    private final StringSupplier commentaryText;
    private final MemberRole role;
    private final List<ReviewerStatus> reviewerStatuses;

    private ReviewPurpose(final String code, final StringSupplier roomPurposeText, final StringSupplier reviewersText,
            final StringSupplier noReviewersText, final StringSupplier commentaryText, final MemberRole role,
            final ReviewerStatus... reviewerStatusArgs) {
        this.code = code;
        this.roomPurposeText = roomPurposeText;
        this.reviewersText = reviewersText;
        this.noReviewersText = noReviewersText;
        this.commentaryText = commentaryText;
        this.role = role;
        // Keeps the constructor's order and is wrapped as unmodifiable, so callers of
        // getReviewerStatuses cannot change a constant's status list.
        this.reviewerStatuses = Collections.unmodifiableList(Arrays.asList(reviewerStatusArgs));
    }

    public String getCode() {
        return code;
    }

    public boolean matchesCode(final String otherCode) {
        // Null-tolerant: a null argument gives false because every constant has a code.
        return StringUtils.equals(code, otherCode);
    }

    public List<ReviewerStatus> getReviewerStatuses() {
        return reviewerStatuses;
    }

    /**
     * Unlike ReviewerStatus.fromCode, an unknown or null code returns null rather than a default,
     * so callers must handle null. Example: "A" gives FOR_APPROVAL and "X" gives null.
     */
    public static ReviewPurpose fromCode(final String purposeCode) {
        LOG.debug("Code to convert: " + purposeCode);
        for (final ReviewPurpose purpose : ReviewPurpose.values()) {
            if (StringUtils.equals(purpose.code, purposeCode)) {
                LOG.debug("Returning: " + purpose);
                return purpose;
            }
        }
        LOG.debug("No corresponding purpose was found for: " + purposeCode);
        return null;
    }

    public MemberRole getRole() {
        return role;
    }

    public String getRoomPurposeText() {
        // The supplier is invoked on every call, so the text reflects whatever UiText gives at
        // call time rather than a cached value.
        return roomPurposeText.get();
    }

    public String getReviewersText() {
        return reviewersText.get();
    }

    public String getNoReviewersText() {
        return noReviewersText.get();
    }

    public String getCommentaryText() {
        return commentaryText.get();
    }

}
