/*
 * Color picker for the text toolbar that offers every MarkerColor value. It starts on the working
 * annotation's color, and a pick updates the picker and then calls the toolbar's applyColor with
 * the chosen color.
 */
package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.annotation.colorpicker.grid.ColorPicker;
import com.tortaro.anywherepad.ui.annotation.markers.MarkerColor;

import org.eclipse.swt.widgets.Composite;

public class FontFamilyCombo extends ColorPicker
{
    private static final int pickerSize = LayoutDimension.TEXTBOX_COLOR_PICKER_SIZE.getDimension();

    private final TextToolbar toolbar;

    public FontFamilyCombo(final Composite parent, final TextToolbar toolbar)
    {
        super(parent, pickerSize);
        // toolbar must be set before createPicker, because initialize reads the annotation through
        // it.
        this.toolbar = toolbar;
        createPicker();
    }

    private void createPicker()
    {
        setColor(initialize());
    }

    protected void onSelectionChanged(final MarkerColor selection)
    {
        super.onColorPicked(selection);
        toolbar.applyColor(selection.getColor());
    }

    public MarkerColor initialize()
    {
        // toolbar is still null while the superclass constructor runs, so any call made then
        // yields DEFAULT.
        if (toolbar == null)
            return MarkerColor.DEFAULT;
        return MarkerColor.fromColor(toolbar.getWorkingAnnotation().getColor());
    }

    public MarkerColor[] createLayout()
    {
        return MarkerColor.values();
    }

    @Override
    public ColorStyle[] getColors()
    {
        return createLayout();
    }

    @Override
    public ColorStyle getDefaultColor()
    {
        return initialize();
    }

    @Override
    protected void onColorPicked(final ColorStyle selection)
    {
        // The cast holds because getColors only ever offers MarkerColor values.
        onSelectionChanged((MarkerColor) selection);
    }
}
