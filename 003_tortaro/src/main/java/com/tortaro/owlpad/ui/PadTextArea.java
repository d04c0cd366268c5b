/*
 * Text area that adds nothing to Swing's JTextArea beyond marking it as a PadComponent; each
 * constructor passes its arguments unchanged to the matching JTextArea constructor, so text, rows,
 * columns and document behave exactly as in Swing.
 */
package com.tortaro.owlpad.ui;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class PadTextArea extends JTextArea implements PadComponent {
    private static final long serialVersionUID = -1071824951680476506L;

    public PadTextArea() {
        super();
    }

    public PadTextArea(final String text) {
        super(text);
    }

    public PadTextArea(final Document doc) {
        super(doc);
    }

    public PadTextArea(final int rows, final int columns) {
        super(rows, columns);
    }

    public PadTextArea(final String text, final int rows, final int columns) {
        super(text, rows, columns);
    }

    public PadTextArea(final Document doc, final String text, final int rows, final int columns) {
        super(doc, text, rows, columns);
    }
}
