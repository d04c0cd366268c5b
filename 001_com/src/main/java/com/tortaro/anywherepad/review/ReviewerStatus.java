/*
 * Maps reviewer statuses to two-letter storage codes and to label suppliers that are evaluated on
 * each getLabel call.
 */
package com.tortaro.anywherepad.review;

import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.config.UiText;

public enum ReviewerStatus {
    PENDING(UiText.REVIEW_ROOM_REVIEWER_PENDING, "PE"),
    DONE_REVIEW(UiText.REVIEW_ROOM_REVIEWER_DONE_REVIEW, "DR"),
    APPROVED(UiText.REVIEW_ROOM_REVIEWER_APPROVED, "AP"),
    REJECTED(UiText.REVIEW_ROOM_REVIEWER_REJECTED, "RE"),
    SIGNED(UiText.REVIEW_ROOM_REVIEWER_SIGNED, "SN");

    private StringSupplier label;
    private String code;

    private ReviewerStatus(final StringSupplier label, final String code) {
        this.label = label;
        this.code = code;
    }

    public static ReviewerStatus fromCode(final String code) {
        for (final ReviewerStatus status : ReviewerStatus.values()) {
            // equals with a null argument is false, so a null or unknown code falls through to
            // PENDING rather than failing.
            if (status.getCode().equals(code)) {
                return status;
            }
        }

        return PENDING;
    }

    public String getLabel() {
        return label.get();
    }

    public String getCode() {
        return code;
    }
}
