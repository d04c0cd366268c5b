package com.tortaro.app;

import com.tortaro.anywherepad.config.Screen;

/**
 * <p>
 * Provides a request to switch to a screen and its intended visibility state.
 */
public class ScreenRequest {
    private final Screen screen;
    /** Specifies whether the screen should be visible; otherwise hidden. */
    private final boolean visible;

    /**
     * With this constructor, the requested screen is visible.
     */
    public ScreenRequest(Screen screen) {
        this(screen, true);
    }

    public ScreenRequest(Screen screen, boolean visible) {
        this.screen = screen;
        this.visible = visible;
    }

    public Screen getScreen() {
        return screen;
    }

    public boolean isVisible() {
        return visible;
    }
}
