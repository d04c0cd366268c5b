/*
 * Label for resolution text, drawn in the alternate bold default font and aligned left, on
 * EllipsisLabel.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.draw2d.PositionConstants;

public class ResolutionLabel extends EllipsisLabel {

    public ResolutionLabel() {
        super();

        // styling
        setFont(SwtUiUtils.getDefaultBoldFontAlt());
        setLabelAlignment(PositionConstants.LEFT);
    }

}
