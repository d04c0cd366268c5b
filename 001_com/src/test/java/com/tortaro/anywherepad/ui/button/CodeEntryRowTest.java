package com.tortaro.anywherepad.ui.button;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * L4: the sign-in code screen makes its code entry with an empty prefix (LoginManager.handleSmsRequired), and the
 * entry still makes its prefix label; the layout counts a column for it, so the six input cells stand in one row
 * after the label.
 */
public class CodeEntryRowTest {

    @Test
    public void sixCellsStandInOneRowAfterAnEmptyPrefix() {
        Shell shell = new Shell(Display.getDefault());
        try {
            CodeEntry entry = new CodeEntry(shell, SWT.NONE, 6, "");
            entry.pack();
            int row = entry.getCell(0).getParent().getParent().getBounds().y;
            for (int i = 1; i < 6; i++) {
                assertEquals("cell " + (i + 1) + " stands in the row of the first", row,
                        entry.getCell(i).getParent().getParent().getBounds().y);
            }
        } finally {
            shell.dispose();
        }
    }
}
