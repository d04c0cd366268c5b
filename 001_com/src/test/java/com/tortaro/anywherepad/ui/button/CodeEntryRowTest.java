package com.tortaro.anywherepad.ui.button;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.PlainHyperlink;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The sign-in code screen makes its code entry with an empty prefix (LoginManager.handleSmsRequired), and the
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

    /**
     * The code screen puts the prefix each SMS answer brings (SmsCodePanel.reset) on an entry made with an empty one:
     * the hyphen that joins them in the full value then stands between the prefix and the cells, in their row.
     */
    @Test
    public void aPrefixSetLaterIsFollowedByTheHyphenInTheRow() {
        Shell shell = new Shell(Display.getDefault());
        try {
            CodeEntry entry = new CodeEntry(shell, SWT.NONE, 6, "");
            entry.setPrefix("AB");
            Control[] parts = entry.getChildren();
            assertEquals("prefix, hyphen and six cells", 8, parts.length);
            Control hyphen = ((Composite) ((Composite) parts[1]).getChildren()[0]).getChildren()[0];
            assertEquals("-", ((PlainHyperlink) hyphen).getText());
            assertEquals(parts[1].getBounds().y, entry.getCell(5).getParent().getParent().getBounds().y);
        } finally {
            shell.dispose();
        }
    }

    /**
     * A digit typed over a filled cell (the code screen after a wrong code), which GTK reports as two changes:
     * focus moves one cell and a listener added after the entry's own (the code screen's verification) hears once.
     */
    @Test
    public void aDigitTypedOverAFilledCellMovesOneCellAndIsHeardOnce() {
        Display display = Display.getDefault();
        // the screens' stack as AnywherePadMain sets it before the first screen (the key filters read it)
        SwtUtils.setScreenStack(new ControlStackLayout());
        Shell shell = new Shell(display);
        try {
            CodeEntry entry = new CodeEntry(shell, SWT.NONE, 6, "");
            for (int i = 0; i < 6; i++) {
                entry.getCell(i).setText("1");
            }
            AtomicInteger heard = new AtomicInteger();
            entry.getCell(0).addModifyListener(e -> heard.incrementAndGet());
            shell.pack();
            shell.open();
            idle(display);
            shell.forceActive();
            Text first = entry.getCell(0);
            first.setFocus();
            first.selectAll();
            idle(display);
            for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
                Event key = new Event();
                key.type = type;
                key.character = '3';
                display.post(key);
            }
            idle(display);
            assertEquals("3", first.getText());
            assertEquals(1, heard.get());
            assertEquals(entry.getCell(1), display.getFocusControl());
        } finally {
            shell.dispose();
        }
    }

    private static void idle(Display display) {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }
}
