/*
 * Bundle of one image and two text suppliers for an OptionPanel, which shows the secondary text
 * while selected and the tertiary text otherwise.
 */
package com.tortaro.anywherepad.ui.dialog.clickable;

import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ImageResource;

public class IconSet {
    private final ImageResource primary;
    private final StringSupplier secondary;
    private final StringSupplier tertiary;

    /**
     * Uses the same text for both states, so the shown text does not change on toggle.
     */
    public IconSet(ImageResource primary, StringSupplier linkText) {
        this(primary, linkText, linkText);
    }

    public IconSet(ImageResource primary, StringSupplier secondary, StringSupplier tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public ImageResource getPrimary() {
        return primary;
    }

    public StringSupplier getSecondary() {
        return secondary;
    }

    public StringSupplier getTertiary() {
        return tertiary;
    }
}
