/*
 * Shared names and layout values for surveys. It holds the local table and column names, and the
 * fonts, colours, margins, spacings and signature sizes used to lay out survey rows. Most numbers
 * are read from message resources by key when the class is first initialised and are fixed after
 * that. The fonts are also created once, at that same time, from the scaled font ids.
 */
package com.tortaro.survey;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.graphics.Font;

public class SurveyConstants {
    public static final String           SURVEYS_TABLE            = "SURVEYS";
    public static final String           SURVEY_RESPONSE_TABLE    = "SURVEY_RESPONSE";
    public static final String           DELTA_ID_COLUMN          = "DELTA_ID";
    public static final String           SURVEY_ID_COLUMN         = "SURVEY_ID";
    /**
     * The font id is kept as well as the Font built from it on the next line.
     */
    public static final int              DEFAULT_FONT_ID          = Messages.getIntValue("surveys.row.default_font");
    public static final Font             DEFAULT_FONT             = SwtUiUtils.getScaledFont(DEFAULT_FONT_ID);
    
    /**
     * Unlike the default font, only the id is kept here and no Font is built from it.
     */
    public static final int         TITLE_FONT_ID           = Messages.getIntValue("surveys.row.title_font");

    public static final int              INDENT                   = Messages.getIntValue("surveys.row.indent");

    /**
     * These alias theme colours under survey names. INCOMPATIBLE_MESSAGE is also used by
     * SurveyManager.addFormValidation to colour the first mandatory mark.
     */
    public static final ColorResource    PRIMARY_LABEL            = Theme.textFieldHintColor;
    public static final ColorResource    INCOMPATIBLE_MESSAGE     = Theme.textFieldBgColor;
    public static final ColorResource    SECONDARY_LABEL          = Theme.textFieldTextColor;

    public static final String           MESSAGE_CODE             = "10075";

    public static final int              CHOICE_LIMIT             = 5;
    
    public static final Font             TEXTBOX_FONT             = SwtUiUtils.getScaledFont(Messages.getIntValue("surveys.textbox.font"));

    public static final int              TITLE_MARGIN             = Messages.getIntValue("surveys.row.margin.title");
    public static final int              TEXT_MARGIN              = Messages.getIntValue("surveys.row.margin.text");

    public static final int              EXTRA_TITLE_MARGIN       = Messages.getIntValue("surveys.row.margin.title.extra");

    public static final int              CHOICE_SPACING           = Messages.getIntValue("surveys.choice.spacing");
    public static final int              RADIO_BUTTON_SIZE        = Messages.getIntValue("surveys.choice.radio_button.size");
    public static final int              RADIO_BUTTON_MARGIN      = Messages.getIntValue("surveys.choice.radio_button.margin");

    public static final int              HORIZONTAL_SPACING       = Messages.getIntValue("surveys.row.horizontal_spacing");
    public static final int              VERTICAL_SPACING         = Messages.getIntValue("surveys.row.vertical_spacing");

    public static final int              SIGNATURE_LINE_POSITION  = Messages.getIntValue("surveys.signature.line_position");
    public static final int              SIGNATURE_ROW_HEIGHT     = Messages.getIntValue("surveys.signature.row_height");
    public static final int              SIGNATURE_LINE_MARGIN    = Messages.getIntValue("surveys.signature.line_margin");
    public static final int              SIGNATURE_LINE_LENGTH    = Messages.getIntValue("surveys.signature.line_length");
    /**
     * Integer division, so a vertical spacing of 9 gives 4. It is declared after VERTICAL_SPACING
     * so that it divides the value already loaded.
     */
    public static final int              HALF_VERTICAL_SPACING    = VERTICAL_SPACING / 2;
    
    /**
     * Both this mark and MANDATORY_SYMBOL below are the same string. addFormValidation appends
     * each one in a different colour.
     */
    public static final String MANDATORY_MARK        = "*";
    public static final String MANDATORY_SYMBOL      = MANDATORY_MARK;
    /**
     * Looked up by resource key rather than taken from the theme like the colours above.
     */
    public static final ColorResource      MANDATORY_TEXT      = new ColorResource("surveys.form.mandatory_text");

    public static final int MAX_TEXT_LENGTH      = 4000;
    public static final String DRAFT_STATUS_CODE         = "D";
    
    /**
     * Only static members are used, so the class cannot be instantiated.
     */
    private SurveyConstants() {
    }
}
