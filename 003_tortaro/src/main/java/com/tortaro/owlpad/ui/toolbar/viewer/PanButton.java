/*
 * Toggle button for the pan mode; besides its tooltip string and icon it only reports
 * AnnotationMode.PAN, and all other behaviour comes from AnnotationToggleButton.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class PanButton extends AnnotationToggleButton {

    private static final long serialVersionUID = 7495341266934063864L;

    /**
     * @param eventManager
     * @param data
     */
    public PanButton(ViewerEventManager eventManager, ViewerData data) {
        super(eventManager, data);
        setToolTipText("viewer.tooltip.pan");
    }

    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_PAN;
    }

    @Override
    public AnnotationMode getAnnotationMode() {
        // Pan is reported through the same AnnotationMode type as NoteButton's NOTE.
        return AnnotationMode.PAN;
    }
}
