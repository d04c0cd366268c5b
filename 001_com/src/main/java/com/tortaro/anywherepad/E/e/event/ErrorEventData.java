/*
 * Immutable error payload holding a message, a details label and an ErrorCategory in final fields
 * rather than in set entries. VoteEventErrorHandler reads all three to pick and fill a dialog. The
 * shorter constructors fill in defaults. For example, new ErrorEventData(m) becomes (m,
 * UiText.ERROR, ErrorCategory.GENERAL).
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.richtext.Label2;

public class ErrorEventData extends EventData {

    private static final long serialVersionUID = 6015413255098450049L;
    private final Label2 message, details;
    private final ErrorCategory category;

    public ErrorEventData(Label2 message) {
        // UiText.ERROR stands in as the details, and the call then goes through the two-label
        // constructor, which adds ErrorCategory.GENERAL.
        this(message, UiText.ERROR);
    }

    public ErrorEventData(Label2 message, ErrorCategory category) {
        // Keeps the caller's category but uses UiText.ERROR as the details.
        this(message, UiText.ERROR, category);
    }

    public ErrorEventData(Label2 message, Label2 details) {
        this(message, details, ErrorCategory.GENERAL);
    }

    public ErrorEventData(Label2 message, Label2 details, ErrorCategory category) {
        this.message = message;
        this.details = details;
        this.category = category;
    }

    public Label2 getMessage() {
        return message;
    }

    public Label2 getDetails() {
        return details;
    }

    public ErrorCategory getCategory() {
        return category;
    }
}
