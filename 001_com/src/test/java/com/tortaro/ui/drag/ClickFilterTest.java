package com.tortaro.ui.drag;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A file row of the meeting detail opens on a click. On GTK a move carrying the button state can reach the row
 * just before its press; only a drag after the press cancels the click.
 */
public class ClickFilterTest {

    @Test
    public void aMoveBeforeThePressKeepsTheClick() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            Canvas canvas = new Canvas(shell, SWT.NONE);
            Figure row = new Figure();
            new LightweightSystem(canvas).setContents(row);
            canvas.setSize(200, 100);
            AtomicInteger clicks = new AtomicInteger();
            new ClickFilter(event -> clicks.incrementAndGet()).install(row);

            send(canvas, SWT.MouseMove, SWT.BUTTON1);
            send(canvas, SWT.MouseDown, 0);
            send(canvas, SWT.MouseUp, SWT.BUTTON1);
            assertEquals("the click opens", 1, clicks.get());

            send(canvas, SWT.MouseDown, 0);
            send(canvas, SWT.MouseMove, SWT.BUTTON1);
            send(canvas, SWT.MouseUp, SWT.BUTTON1);
            assertEquals("a drag after the press is no click", 1, clicks.get());
        } finally {
            shell.dispose();
        }
    }

    private static void send(Canvas canvas, int type, int stateMask) {
        Event event = new Event();
        event.x = 50;
        event.y = 40;
        event.button = type == SWT.MouseMove ? 0 : 1;
        event.stateMask = stateMask;
        canvas.notifyListeners(type, event);
    }

}
