/*
 * Builds an ItemBinding for a PromptMessagePanel that carries two sets of styling: the main
 * colours, text and font from the base builder, and a separate detail set held here.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.anywherepad.ui.prompt.message.PromptMessagePanel;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.ItemBinding;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;

public class PanelBinder extends BinderBase<PromptMessagePanel, ItemBinding> {

    /**
     * Each detail field stays null until its with method is called, and null reaches the binding
     * as is.
     */
    private ColorResource detailForeground;
    private ColorResource detailBackground;
    private StringSupplier detailText;
    private FontSupplier detailFont;

    public PanelBinder withDetailForeground(ColorResource detailForeground) {
        this.detailForeground = detailForeground;
        return this;
    }

    public PanelBinder withDetailBackground(ColorResource detailBackground) {
        this.detailBackground = detailBackground;
        return this;
    }

    public PanelBinder withDetailText(StringSupplier detailText) {
        this.detailText = detailText;
        return this;
    }

    public PanelBinder withDetailFont(FontSupplier detailFont) {
        this.detailFont = detailFont;
        return this;
    }

    @Override
    protected ItemBinding create(PromptMessagePanel target, ColorResource foreground, ColorResource background,
            StringSupplier dataSource, FontSupplier font) {
        // Note the argument order: the detail text comes before the detail colours, unlike the
        // main set where the text follows the colours.
        return new ItemBinding(target,
                foreground, background, dataSource, font,
                detailText, detailForeground, detailBackground, detailFont);
    }
}
