package com.tortaro.anywherepad.ui.textbox;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.lang.reflect.Field;

import org.eclipse.draw2d.geometry.Point;
import org.junit.After;
import org.junit.Test;

/**
 * A text box placed on a page opens its dialog (TextboxTool.placeAnnotation); the dialog's Cancel (Done when read
 * only) ends the editing: the dialog closes (DoneSelectionListener -> finishEditing).
 */
public class TextboxCancelTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void cancelClosesTheTextBoxDialog() throws Exception {
        TestDevice.openFirstPage("S-V2C", "M-V2C", "D-V2C");
        TextboxTool tool = SwtUtils.getCurrentViewer().getController().getPanel().getTextboxTool();
        Field open = TextboxTool.class.getDeclaredField("dialog");
        open.setAccessible(true);
        boolean[] closed = new boolean[1];
        // runs in the dialog's own event loop, once it shows
        SwtUtils.getDisplay().asyncExec(() -> {
            try {
                TextboxDialog dialog = (TextboxDialog) open.get(tool);
                new DoneSelectionListener(dialog).widgetSelected(null);
                closed[0] = !dialog.isOpen();
                dialog.close();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });

        tool.placeAnnotation(new Point(100, 100));

        assertTrue("Cancel closed the text box dialog", closed[0]);
    }
}
