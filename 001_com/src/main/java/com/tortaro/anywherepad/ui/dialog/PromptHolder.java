/*
 * Holds the one MeetingChangesPrompt, created when this class first initializes.
 */
package com.tortaro.anywherepad.ui.dialog;

final class PromptHolder {
    public static final MeetingChangesPrompt INSTANCE = new MeetingChangesPrompt();

    private PromptHolder() { }
}
