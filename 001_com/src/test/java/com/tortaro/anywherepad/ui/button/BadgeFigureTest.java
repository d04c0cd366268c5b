package com.tortaro.anywherepad.ui.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A badge already on screen gets a longer text: it is laid out again at the size of the new text.
 */
public class BadgeFigureTest {

    @Test
    public void newTextOnAShownBadgeIsLaidOutAgain() {
        Shell shell = new Shell(Display.getDefault());
        try {
            Canvas canvas = new Canvas(shell, SWT.NONE);
            LightweightSystem lws = new LightweightSystem(canvas);
            Figure row = new Figure();
            row.setLayoutManager(FigureUtils.createGridLayout(2));
            BadgeFigure badge = new BadgeFigure();
            badge.setText("1");
            row.add(badge, FigureUtils.createGridData(false, false));
            lws.setContents(row);
            canvas.setSize(400, 100);
            lws.getUpdateManager().performUpdate();
            int shownWidth = badge.getSize().width;

            badge.setText("12345");
            lws.getUpdateManager().performUpdate();
            assertTrue("wider than " + shownWidth, badge.getSize().width > shownWidth);
            assertEquals(badge.getPreferredSize(), badge.getSize());
        } finally {
            shell.dispose();
        }
    }
}
