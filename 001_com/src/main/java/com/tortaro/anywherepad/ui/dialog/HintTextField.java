/*
 * A bordered canvas wraps a single-line Text and passes most field operations to it, so the pair
 * acts as one input with hint text. The constructor gives the text a fill layout, a hint painter
 * and a select-all key listener; getters, setters and listener registration then go straight to
 * the inner text, while font and background are applied to both.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class HintTextField extends Canvas {

    private final Text text;

    public HintTextField(Composite parent, int style) {
        // The style argument is not given to the canvas, which is always bordered; it is combined
        // with SWT.SINGLE for the inner text below.
        super(parent, SWT.BORDER);

        setBackground(ServerMaintenanceDialog.enabledBackground);
        setLayout(SwtUiUtils.createSpacedGridLayout(1));

        text = new Text(this, SWT.SINGLE | style);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        text.addPaintListener(new HintTextPainter());
        text.addKeyListener(new SelectAllKeyListener(text));
    }

    @Override
    public void addListener(int eventType, Listener listener) {
        text.addListener(eventType, listener);
    }

    public void addVerifyListener(VerifyListener listener) {
        text.addVerifyListener(listener);
    }

    @Override
    public void setVisible(boolean visible) {
        text.setVisible(visible);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        text.setFont(font);
    }

    public void setHint(String hint) {
        // SWT shows this message only while the text is empty.
        text.setMessage(hint);
    }

    public void setTextLimit(int limit) {
        text.setTextLimit(limit);
    }

    @Override
    public void setForeground(Color color) {
        text.setForeground(color);
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);

        // Called from the Canvas constructor before the text control exists.
        if (text != null) text.setBackground(color);
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String forcedText) {
        text.setText(forcedText);
    }

    Text getTextControl() {
        return text;
    }
}
