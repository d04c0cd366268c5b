/*
 * Base for runnable actions that carry a fixed UiText title; subclasses supply run.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.config.UiText;

public abstract class TitledAction {

    private UiText title;

    public TitledAction(UiText title) {
        this.title = title;
    }

    public UiText getTitle() {
        return title;
    }

    public abstract void run();
}
