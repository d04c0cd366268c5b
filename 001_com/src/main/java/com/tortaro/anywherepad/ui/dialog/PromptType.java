/*
 * Prompt kinds: choice prompts for general, meeting, document or page, and after-action feedback.
 */
package com.tortaro.anywherepad.ui.dialog;

/**
 * Types of prompts.
 */
public enum PromptType {
    PROMPT_ON_CHOICE,
    PROMPT_ON_CHOICE_MEETING,
    PROMPT_ON_CHOICE_DOCUMENT,
    PROMPT_ON_CHOICE_PAGE,
    PROMPT_ON_AFTER_ACTION_FEEDBACK    
}
