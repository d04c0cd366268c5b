/*
 * Builds a CLabelBinding for an SWT CLabel, adding an image resource to the colours, text and font
 * gathered by the widget builder.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.ui.theme.binding.CLabelBinding;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.custom.CLabel;

public class CLabelBinder extends WidgetBinder<CLabel, CLabelBinding> {

    private ImageResource image;

    /**
     * Returns CLabelBinder itself; when this is never called, the image reaches the binding as
     * null.
     */
    public CLabelBinder setImage(ImageResource image) {
        this.image = image;
        return this;
    }

    @Override
    protected CLabelBinding create(CLabel label, ColorResource foreground, ColorResource background,
            StringSupplier dataSource, FontSupplier font) {
        return new CLabelBinding(label, foreground, background, dataSource, font, image);
    }

}
