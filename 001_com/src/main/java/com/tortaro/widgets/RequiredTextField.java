package com.tortaro.widgets;

import com.tortaro.survey.SurveyConstants;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Composite;

public class RequiredTextField extends HintTextEditor {

    private static final String REQUIRED_SUFFIX = " *";
    private String text;

    public RequiredTextField(final Composite parent, final int style) {
        super(parent, style);
        setEnabled(false);
    }

    @Override
    public void setText(final String text) {
        this.text = StringUtils.defaultIfEmpty(text, "");
        super.setText(this.text + REQUIRED_SUFFIX);
        StyleRange styleRange = new StyleRange(this.text.length(), REQUIRED_SUFFIX.length(), SurveyConstants.MANDATORY_TEXT
                .getColor(), null);
        super.setStyleRange(styleRange);
    }

    @Override
    public String getText() {
        return text;
    }
}
