package com.tortaro.anywherepad.ui.label;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * A structure for a segment of text with uniform formatting attributes to be used in a {@link RichTextFigure}.
 */
public class TextSegment {
    /**
     * Fields are package-private and read directly by RichTextFigure; text is the exact run of
     * label characters this segment covers.
     */
    String text;
    ColorResource colorSource;
    /**
     * The kind can be used to mark bold text, or text having other styles.
     */
    int fontKind;
    /**
     * The height of the text font.
     */
    int height;

    /**
     * Set to true if text should be underlined.
     */
    boolean underlined;
    final RichTextFigure owner;

    public TextSegment(
        RichTextFigure owner, String text, ColorResource color, int kind, int height) {
        this(owner, text, color, kind, height, false);
    }

    public TextSegment(
        RichTextFigure owner, String text, ColorResource color, int kind, int height, boolean underlined) {
        this.owner = owner;
        this.text = text;
        this.colorSource = color;
        this.fontKind = kind;
        this.height = height;
        this.underlined = underlined;
    }

    /**
     * Rebinds the copy to a new owner, so color and fonts resolve through that owner.
     */
    public TextSegment(RichTextFigure owner, TextSegment other) {
        this.owner = owner;
        this.text = other.text;
        this.colorSource = other.colorSource;
        this.fontKind = other.fontKind;
        this.height = other.height;
        this.underlined = other.underlined;
    }

    /**
     * Set the color source.
     */
    public void setColorSource(ColorResource colorSource) {
        this.colorSource = colorSource;
    }

    /**
     * Return the color of the segment;
     * 
     * @return color of the segment, or the owner's foreground color if no color source is set
     */
    final Color getColor() {
        // Resolved on every call, so a null color follows later changes to the owner's foreground.
        if (colorSource == null) {
            return owner.getForegroundColor();
        }
        return colorSource.getColor();
    }

    /**
     * Kinds other than bold, italic and bold|italic get the plain font. Derived fonts are cached
     * on the owner and shared by all its segments; a non-default height derives a new font on each
     * call.
     */
    final Font getFont() {
        Font font = owner.plainFont;
        if (fontKind == SWT.BOLD) {
            if (owner.boldFont == null) {
                owner.boldFont = SwtUiUtils.deriveFontWithStyle(owner.plainFont, this.fontKind);
            }
            font = owner.boldFont;
        } else if (fontKind == SWT.ITALIC) {
            if (owner.italicFont == null) {
                owner.italicFont = SwtUiUtils.deriveFontWithStyle(owner.plainFont, this.fontKind);
            }
            font = owner.italicFont;
        } else if (fontKind == (SWT.BOLD | SWT.ITALIC)) {
            if (owner.boldItalicFont == null) {
                owner.boldItalicFont = SwtUiUtils.deriveFontWithStyle(owner.plainFont, this.fontKind);
            }
            font = owner.boldItalicFont;
        }

        // Compared with the owner's height from setFont, so segments appended with the default
        // height reuse the cached fonts.
        if (owner.fontHeight != height) {
            return SwtUiUtils.deriveFontWithSize(font, height);
        }
        return font;
    }
}
