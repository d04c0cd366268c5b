package com.tortaro.anywherepad.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * A text followed by its hint, shown in a row laid out as the project's figures are.
 */
public class HintTextFigureTest {

    private final Shell shell = new Shell(SwtUtils.getDisplay());

    @After
    public void close() {
        shell.dispose();
    }

    @Test
    public void aHintWithoutItsOwnFontIsShownInTheTextFont() {
        // as in the running client, other text has been measured before
        int textWidth = TextUtilities.INSTANCE.getTextExtents("Agenda", shell.getFont()).width;
        int hintWidth = TextUtilities.INSTANCE.getTextExtents("(2)", shell.getFont()).width;
        HintTextFigure figure = new HintTextFigure();
        figure.setText("Agenda");
        figure.setHint("(2)");
        show(figure);

        assertEquals(shell.getFont(), figure.getFont());
        assertTrue("room for the hint", figure.getSize().width >= textWidth + hintWidth);
    }

    @Test
    public void newTextOnAShownFigureIsLaidOutAgain() {
        HintTextFigure figure = new HintTextFigure();
        figure.setText("Agenda");
        figure.setHint("(2)");
        LightweightSystem lws = show(figure);
        int shownWidth = figure.getSize().width;

        figure.setText("Agenda of the annual meeting");
        lws.getUpdateManager().performUpdate();
        assertTrue("wider than " + shownWidth, figure.getSize().width > shownWidth);
        assertEquals(figure.getPreferredSize(), figure.getSize());
    }

    private LightweightSystem show(HintTextFigure figure) {
        Canvas canvas = new Canvas(shell, SWT.NONE);
        LightweightSystem lws = new LightweightSystem(canvas);
        Figure row = new Figure();
        row.setLayoutManager(FigureUtils.createGridLayout(2));
        row.add(figure, FigureUtils.createGridData(false, false));
        lws.setContents(row);
        canvas.setSize(600, 100);
        lws.getUpdateManager().performUpdate();
        return lws;
    }
}
