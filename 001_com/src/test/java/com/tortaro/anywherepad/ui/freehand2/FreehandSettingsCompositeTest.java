package com.tortaro.anywherepad.ui.freehand2;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.ui.annotation.colorpicker.grid.ColorGrid;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.widget.IntegerSlider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The freehand settings (as the freehand colour tool shows them): picking a colour or moving the size slider keeps
 * the panel's controls and hands the settings to the tool's listener.
 */
public class FreehandSettingsCompositeTest {

    @Test
    public void aPickedColourAndSizeReachTheToolWithoutNewControls() {
        Shell shell = new Shell(Display.getDefault());
        try {
            FreehandSettingData settings = new FreehandSettingData();
            FreehandSettingsComposite editor = new FreehandSettingsComposite(shell, SWT.NONE, settings);
            List<FreehandSettingData> heard = new ArrayList<>();
            editor.addListener(heard::add);
            int controls = editor.getChildren().length;

            ColorGrid<HighlightColor> colours = child(editor, ColorGrid.class);
            colours.setValue(HighlightColor.BLUE);
            child(editor, IntegerSlider.class).setValue(10);

            assertEquals("no controls are added", controls, editor.getChildren().length);
            assertEquals("the tool hears both changes", 2, heard.size());
            assertEquals(HighlightColor.BLUE, heard.get(1).getColorChoice());
            assertEquals(10f, heard.get(1).getSize(), 0f);
        } finally {
            shell.dispose();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T child(FreehandSettingsComposite editor, Class<? super T> type) {
        for (Control control : editor.getChildren()) {
            if (type.isInstance(control)) {
                return (T) control;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
