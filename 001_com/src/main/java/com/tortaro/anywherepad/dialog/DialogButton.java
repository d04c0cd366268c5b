/*
 * Immutable description of one dialog button: its label, the action run on press, whether it is
 * the JFace default button, whether it takes focus on open, and the key the dialog reports as its
 * result.
 */
package com.tortaro.anywherepad.dialog;

public class DialogButton {
    private final Runnable action;
    private final String label;
    private final boolean isDefault, focusOnOpen;
    private final DialogHandler key;


    public DialogButton(final Runnable action, final String label) {
        this(action, label, false, false);
    }

    public DialogButton(final Runnable action,
            final String label,
            final boolean isDefault,
            final boolean focusOnOpen) {
        // Buttons made without a key report StandardButton.DEFAULT, the same result a dialog gives
        // when no button is pressed.
        this(action, label, isDefault, focusOnOpen, StandardButton.DEFAULT);
    }

    public DialogButton(final Runnable action,
            final String label,
            final boolean isDefault,
            final boolean focusOnOpen,
            final DialogHandler key) {
        // action may be null; MessageDialog then only logs a warning on press.
        this.action = action;
        this.label = label;
        this.isDefault = isDefault;
        this.focusOnOpen = focusOnOpen;
        this.key = key;
    }

    public Runnable getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isFocusOnOpen() {
        return focusOnOpen;
    }

    public DialogHandler getKey() {
        return key;
    }

}
