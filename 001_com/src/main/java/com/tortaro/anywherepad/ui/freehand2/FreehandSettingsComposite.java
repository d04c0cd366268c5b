/*
 * Builds the freehand settings panel as a two-column grid: a size row, an optional opacity row,
 * and then a color grid that spans both columns. Each of the first two rows pairs a preview with
 * an integer slider. All the controls act on the one FreehandSettingData held as the composite's
 * value. Slider changes go through SizeChangeListener and OpacityChangeListener, which update that
 * object and call setValue, while color changes update it in place and call notifyListeners.
 */
package com.tortaro.anywherepad.ui.freehand2;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.annotation.colorpicker.grid.ColorGrid;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.listener.SettingChangeListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.widget.IntegerSlider;
import com.tortaro.anywherepad.ui.widget.ValueComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class FreehandSettingsComposite extends ValueComposite<FreehandSettingData> {

    public static final ImageResource TRANSPARENT_IMAGE = new ImageResource("transparent.png");
    public static final ImageResource TRANSPARENT_SMALL_IMAGE = new ImageResource("transparent_small.png");

    public FreehandSettingsComposite(final Composite parent, final int style, final FreehandSettingData value) {
        super(parent, style, value);
        final GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
        layout.horizontalSpacing = 0;
        layout.marginTop = LayoutDimension.FREEHAND_SETTINGS_VERTICALSPACING.getDimension();
        layout.verticalSpacing = LayoutDimension.FREEHAND_SETTINGS_VERTICALSPACING.getDimension();
        setLayout(layout);

        // The rows are created after the layout is set, and GridLayout places them in the order
        // bindSettings adds them.
        bindSettings(value);
    }

    void bindSettings(final FreehandSettingData value) {
        // The size is truncated for the integer slider, so the default of 1.5 shows as 1.
        addSizeSlider((int) value.getSize());
        if (!value.supportsOpacity()) {
            addOpacitySlider(value.getOpacity());
        }
        addColorPicker(value.getColorChoice());
    }

    private void addSizeSlider(final int size) {
        final SizePreview preview = new SizePreview(this, SWT.DOUBLE_BUFFERED);
        final GridData previewLayoutData = new GridData(SWT.NONE, SWT.CENTER, false, false);
        preview.setLayoutData(previewLayoutData);

        // The slider range is 1 to 32 because floor(1.5) is 1. Picking 1 reaches setSize as 1.0,
        // which is below 1.5, so the size resets to 1.5.
        final IntegerSlider slider = new IntegerSlider(this, SWT.NONE, size, (int) Math.floor(1.5),
            (int) Math.floor(32));
        final GridData sliderLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        slider.setLayoutData(sliderLayoutData);
        slider.addListener(new SizeChangeListener(this));

        addPreview(preview);
    }

    private void addOpacitySlider(final float opacity) {

        // Opacity is shown as a percentage, so 0.8 becomes 80. The range of 10 to 100 maps back to
        // the 0.1 to 1 that setOpacity accepts once OpacityChangeListener divides by 100.
        final int opacityPerc = Math.round(opacity * 100);

        final CirclePreview preview = new CirclePreview(this, SWT.DOUBLE_BUFFERED);
        final GridData previewLayoutData = new GridData(SWT.NONE, SWT.CENTER, false, false);
        preview.setLayoutData(previewLayoutData);

        final IntegerSlider slider = new IntegerSlider(this, SWT.NONE, opacityPerc, Math.round(10),
            Math.round(1 * 100));
        final GridData sliderLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        slider.setLayoutData(sliderLayoutData);
        slider.addListener(new OpacityChangeListener(this));

        addPreview(preview);
    }

    private void addColorPicker(final HighlightColor color) {
        final ColorGrid<HighlightColor> colorGrid = new ColorGrid<>(this, SWT.NONE, color, HighlightColor.values());
        // Spanning two columns puts the color grid on its own row beneath the preview and slider
        // pairs.
        final GridData sliderLayoutData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 2, 1);
        colorGrid.setLayoutData(sliderLayoutData);
        colorGrid.addListener(new SettingChangeListener<HighlightColor>() {

            @Override
            public void onSettingValueChange(final HighlightColor value) {
                getValue().setColorChoice(value);
                notifyListeners();
            }
        });
    }
}
