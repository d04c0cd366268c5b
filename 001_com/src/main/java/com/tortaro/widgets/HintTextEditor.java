package com.tortaro.widgets;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;

public class HintTextEditor extends StyledText {

    private Caret savedCaret;

    public HintTextEditor(final Composite parent, final int style) {
        super(parent, style);
        final Composite composite = parent;
        final HintTextEditor editor = this;

        composite.addDisposeListener(new HintTextDisposeListener(editor));
    }

    @Override
    public void setCaret(final Caret caret) {
        savedCaret = getCaret();
        super.setCaret(caret);
    }

    public void restoreCaret() {
        if (savedCaret != null) {
            setCaret(savedCaret);
        }
    }

    @Override
    public void setText(final String text) {
        super.setText(StringUtils.defaultIfEmpty(text, ""));
    }

    public void setHintText(final String hintText) {
        setData("hintText", hintText);
    }
}
