/*
 * Declares a getter and setter pair for six draw2d Label slots and for two ThemeColors slots, on
 * top of IModel. It holds no state, so storage and any order of calls are left to the implementing
 * class.
 */
package com.tortaro.anywherepad.resolution.ui.model;

import com.tortaro.anywherepad.agendavote.dialogs.ThemeColors;
import com.tortaro.azelf.model.IModel;

import org.eclipse.draw2d.Label;

public interface PresenterLabelsModel extends IModel {

    void setTitleLabel(Label titleLabel);

    Label getTitleLabel();

    void setSubtitleLabel(Label subtitleLabel);

    Label getSubtitleLabel();

    void setValueLabel(Label valueLabel);

    Label getValueLabel();

    void setNoteLabel(Label noteLabel);

    Label getNoteLabel();

    void setHintLabel(Label hintLabel);

    Label getHintLabel();

    void setFooterLabel(Label footerLabel);

    Label getFooterLabel();

    void setPrimaryTheme(ThemeColors primaryTheme);

    ThemeColors getPrimaryTheme();

    void setSecondaryTheme(ThemeColors secondaryTheme);

    ThemeColors getSecondaryTheme();

}
