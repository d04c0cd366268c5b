package com.tortaro.app.viewer.ui.overlay.prompt;

/**
 * Marks event sources whose events the shared annotation prompt ignores.
 */
public interface PromptMarker {
}
