package com.tortaro.text;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

/**
 * A word drawn into a column narrower than two of its letters (as an agenda's or a review summary's
 * text is wrapped with TextWrapper.wrapLinesGraphics) is cut one letter a line.
 */
public class TextWrapperTest {

    @Test(timeout = 10000)
    public void aWordWiderThanItsColumnIsCutLetterByLetter() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
        int oneLetter = TextWrapper.measureTextWidth(g, font, "W");
        assertEquals(Arrays.asList("W", "W", "W"), TextWrapper.wrapLinesGraphics(g, "WWW", font, oneLetter));
        g.dispose();
    }
}
