package com.tortaro.anywherepad.ui.tools.size;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.ui.widget.IntegerSlider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The eraser size panel (as EraserAnnotationPopover shows it): moving its slider stores the size and keeps the one
 * preview and slider.
 */
public class SizeSliderPanelTest {

    @Test
    public void movingTheSliderStoresTheSizeWithoutNewControls() {
        Shell shell = new Shell(Display.getDefault());
        try {
            SizeModel model = new SizeModel();
            SizeSliderPanel panel = new SizeSliderPanel(shell, SWT.NONE, null, model);

            ((IntegerSlider) panel.getChildren()[1]).setValue(30);
            ((IntegerSlider) panel.getChildren()[1]).setValue(40);

            assertEquals("one preview and one slider", 2, panel.getChildren().length);
            assertEquals(40f, model.getSize(), 0f);
        } finally {
            shell.dispose();
        }
    }
}
