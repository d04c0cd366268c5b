package com.tortaro.ui.theme.binder;

import com.tortaro.anywherepad.ui.prompt.message.PromptMessagePanel;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.ItemBinding;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;

public class PanelBinder extends BinderBase<PromptMessagePanel, ItemBinding> {

    private ColorResource foreground2;
    private ColorResource background2;
    private StringSupplier dataSource2;
    private FontSupplier font2;

    public PanelBinder withForeground(ColorResource foreground) {
        this.foreground2 = foreground;
        return this;
    }

    public PanelBinder withBackground(ColorResource background) {
        this.background2 = background;
        return this;
    }

    public PanelBinder withDataSource(StringSupplier dataSource) {
        this.dataSource2 = dataSource;
        return this;
    }

    public PanelBinder withFont(FontSupplier font) {
        this.font2 = font;
        return this;
    }

    @Override
    protected ItemBinding create(PromptMessagePanel target, ColorResource foreground, ColorResource background,
            StringSupplier dataSource, FontSupplier font) {
        return new ItemBinding(target,
                foreground, background, dataSource, font,
                dataSource2, foreground2, background2, font2);
    }
}
