/*
 * A label whose text is a key resolved through ResourceUtils.getLabel with optional format
 * arguments. In wrapping mode, getText instead builds an HTML body of fixed pixel width holding
 * the escaped label and an optional styled second line. Each setter stores its value and then
 * calls refreshText, which rebuilds the HTML renderer from getText and relays out the label.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class PadLabel extends JLabel implements PadComponent {
    private static final long serialVersionUID = -5337907777900288392L;

    public PadLabel() {
        super();
    }

    public PadLabel(final String text) {
        super(text);
    }

    public PadLabel(final Icon image) {
        super(image);
    }

    public PadLabel(final String text, final int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public PadLabel(final Icon image, final int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public PadLabel(final String text, final Icon icon,
                    final int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }
    
    /**
     * Null until setText with arguments is called. It is assigned before super.setText, because
     * the refresh that super.setText triggers reads getText, which needs the new arguments.
     */
    private Object[] lblArgs;
    public void setText(String text, Object... args) {
    	lblArgs = args;
    	super.setText(text);
    	refreshText();
    }

    @Override
    public String getText() {
         String label = ResourceUtils.getLabel(super.getText(), lblArgs);
         if (!wrapping) {
             return label;
         }
         // Wrapped text is shown as HTML no wider than maxWidth, with the extra text on a line
         // of its own in its own font and colour.
         StringBuilder html = new StringBuilder("<html><body style='width:").append(maxWidth).append("px'>")
                 .append(StringEscapeUtils.escapeHtml(label));
         // A blank or null extra text adds no second line at all.
         if (StringUtils.isNotBlank(extraText)) {
             html.append("<br><span style='");
             if (extraFont != null) {
                 html.append("font-family:").append(extraFont.getFamily()).append(";font-size:")
                         .append(extraFont.getSize()).append("pt;");
             }
             if (extraFontColor != null) {
                 // The mask drops the alpha byte. Example: Color(255,0,0) has RGB 0xFFFF0000, and
                 // the mask leaves 0xFF0000, giving "color:#ff0000;".
                 html.append(String.format("color:#%06x;", extraFontColor.getRGB() & 0xFFFFFF));
             }
             html.append("'>").append(StringEscapeUtils.escapeHtml(extraText)).append("</span>");
         }
         return html.append("</body></html>").toString();
    }

    private boolean wrapping;
    private String extraText;
    private Font extraFont;
    private Color extraFontColor;
    /**
     * Stays 0 until set, so wrapping turned on first produces a width of 0px.
     */
    private int maxWidth;

    /** Whether the text wraps at the maximum width, with the extra text below it. */
    public void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
        refreshText();
    }

    /** A second line shown below the text while wrapping. */
    public void addExtraText(String extraText) {
        this.extraText = extraText;
        refreshText();
    }

    public void setExtraFont(Font extraFont) {
        this.extraFont = extraFont;
        refreshText();
    }

    public void setExtraFontColor(Color extraFontColor) {
        this.extraFontColor = extraFontColor;
        refreshText();
    }

    /** The width, in pixels, the text wraps at. */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        refreshText();
    }

    /**
     * Without updateRenderer, the cached HTML view would keep showing the old markup after a style
     * field changes.
     */
    private void refreshText() {
        BasicHTML.updateRenderer(this, getText());
        revalidate();
        repaint();
    }
}
