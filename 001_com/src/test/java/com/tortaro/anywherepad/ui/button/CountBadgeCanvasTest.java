package com.tortaro.anywherepad.ui.button;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A row of the conversation list (ConversationItemCanvas.setConversation) sets its badge, capped at 99, to the
 * milliseconds between the last seen and the latest message, and sizes it; thirty days is past the int range.
 */
public class CountBadgeCanvasTest {

    @Test
    public void aCountPastTheIntRangeShowsCappedAndTheBadgeKeepsWorking() {
        Shell shell = new Shell(Display.getDefault());
        try {
            CountBadgeCanvas badge = new CountBadgeCanvas(shell, SWT.NONE);
            badge.setMaxValue(99L);
            badge.setAutoHide(false);
            badge.setValue(30L * 24 * 60 * 60 * 1000);
            badge.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            assertEquals(Integer.MAX_VALUE, badge.getCount());
            badge.setValue(5);
            assertEquals(5, badge.getCount());
        } finally {
            shell.dispose();
        }
    }
}
