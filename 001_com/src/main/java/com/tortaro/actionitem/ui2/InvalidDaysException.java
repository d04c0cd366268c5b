/*
 * Unchecked exception that save throws for non-positive days; it carries the dialog that raised
 * it.
 */
package com.tortaro.actionitem.ui2;

class InvalidDaysException extends RuntimeException {

    final CustomReminderDialog dialog;

    public InvalidDaysException(CustomReminderDialog dialog) {
        super();
        this.dialog = dialog;
    }

    private static final long serialVersionUID = 6759505773601860018L;

}
