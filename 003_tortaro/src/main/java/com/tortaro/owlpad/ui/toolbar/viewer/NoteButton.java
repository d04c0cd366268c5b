/*
 * Toggle button for the note annotation mode; beyond its tooltip string and icon it only reports
 * AnnotationMode.NOTE, and all other behaviour comes from AnnotationToggleButton.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class NoteButton extends AnnotationToggleButton {

    private static final long serialVersionUID = -2043636947352465357L;

    /**
     * 
     * @param eventManager
     * @param data
     */
    public NoteButton(ViewerEventManager eventManager, ViewerData data) {
        super(eventManager, data);
        setToolTipText("viewer.tooltip.notes");
    }

    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_NOTE;
    }

    @Override
    public AnnotationMode getAnnotationMode() {
        // The mode this button stands for; PanButton has the same shape and returns PAN here.
        return AnnotationMode.NOTE;
    }
}
