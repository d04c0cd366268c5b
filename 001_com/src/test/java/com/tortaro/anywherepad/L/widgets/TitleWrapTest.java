package com.tortaro.anywherepad.L.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * A meeting title in the meeting list is a WrappingLabel made as PreMeetingList.addSizedLabel makes it (the
 * list's width at build time, indent 0); on each resize MeetingSection.adjustToWidth gives every title label the list's
 * available width through setIndent, and the title wraps at that width where it is wider than the one the label was
 * built with (TextWrapper2.createSWT -> TextWrapperBuilder). A smaller indent, as the chat thread's name label
 * has (ConversationThreadPanel.createNameLabel: new WrappingLabel(calculateNameWidth(), 1)), keeps the label's width.
 */
public class TitleWrapTest {

    @Test
    public void aTitleWrapsAtTheWidthTheListGivesIt() {
        Font font = Display.getDefault().getSystemFont();
        WrappingLabel title = new WrappingLabel(400, 0);
        title.setFont(font);
        title.setText("Management Review");

        title.setIndent(400);
        assertEquals("a title that fits stays on one line", "Management Review", title.getText());

        int management = width(font, "Management");
        WrappingLabel early = new WrappingLabel(0, 0);
        early.setFont(font);
        early.setText("Management Review");
        early.setIndent(management + width(font, "Rev"));
        String[] lines = early.getText().split("\n");
        assertEquals("a title built before the list had a width wraps at the width given", 2, lines.length);
        assertEquals("Management", lines[0].strip());
        assertEquals("Review", lines[1].strip());
        for (String line : lines) {
            assertTrue(line + " fits", width(font, line.strip()) <= management + width(font, "Rev"));
        }
    }

    @Test
    public void aSenderNameKeepsTheWidthOfItsLabel() {
        Font font = Display.getDefault().getSystemFont();
        WrappingLabel name = new WrappingLabel(width(font, "Alice Tan") + 4, 1);
        name.setFont(font);
        name.setText("Alice Tan");
        assertEquals("the name reads whole on one line", "Alice Tan", name.getText());
    }

    private static int width(Font font, String text) {
        Image image = new Image(Display.getDefault(), 1, 1);
        GC gc = new GC(image);
        try {
            gc.setFont(font);
            return gc.textExtent(text).x;
        } finally {
            gc.dispose();
            image.dispose();
        }
    }
}
