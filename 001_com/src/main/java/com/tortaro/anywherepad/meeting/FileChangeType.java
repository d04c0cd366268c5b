/*
 * Lists the kinds of change a file can have and gives each one a title colour, a subtitle colour
 * and a label supplier for display.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.binding.StringSuppliers;

public enum FileChangeType {

    /**
     * UPDATED has no colours, so getTitle and getSubtitle return null for it and callers need a
     * fallback.
     */
    UPDATED(null, null, StringSuppliers.EMPTY),
    NEW(null, Theme.modalUpdatePromptHeaderFgAlt, UiText.NEW),
    REMOVED(Theme.toolbarDropdownSubtitleDefaultColor, Theme.errorColor, UiText.REMOVED),
    ;

    private ColorResource title;
    private ColorResource subtitle;
    private StringSupplier label;

    /**
     * The second parameter is stored as the subtitle colour.
     */
    private FileChangeType(ColorResource title, ColorResource error, StringSupplier label) {
        this.title = title;
        this.subtitle = error;
        this.label = label;
    }

    public ColorResource getTitle() {
        return title;
    }

    public ColorResource getSubtitle() {
        return subtitle;
    }

    /**
     * The label is read from the supplier on every call and is not cached.
     */
    public String getLabel() {
        return label.get();
    }

}
