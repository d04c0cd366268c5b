package com.tortaro.anywherepad.L.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * M2: a meeting title in the meeting list is a WrappingLabel made as PreMeetingList.addSizedLabel makes it (the
 * list's width, indent 0); on each resize MeetingSection.refresh3 gives every title label the list's available
 * width through setIndent, and the title wraps at that width (TextWrapper2.createSWT -> TextWrapperBuilder).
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
        title.setIndent(management + width(font, "Rev"));
        String[] lines = title.getText().split("\n");
        assertEquals("a narrower list wraps it between its words", 2, lines.length);
        assertEquals("Management", lines[0].strip());
        assertEquals("Review", lines[1].strip());
        for (String line : lines) {
            assertTrue(line + " fits", width(font, line.strip()) <= management + width(font, "Rev"));
        }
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
