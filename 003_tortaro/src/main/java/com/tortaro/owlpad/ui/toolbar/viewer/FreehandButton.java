/*
 * Annotation tool button for freehand drawing, with its own icon and tooltip key. It inherits the
 * AnnotationToolStateListener from AnnotationToggleButton.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class FreehandButton extends AnnotationToggleButton {

	private static final long serialVersionUID = -6273353941456356361L;

	public FreehandButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		setToolTipText("viewer.tooltip.freehand");
    }

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_FREEHAND;
    }

    @Override
    public AnnotationMode getAnnotationMode() {
        // This mode is what the inherited AnnotationToolStateListener is created with for this
        // button.
        return AnnotationMode.FREEHAND;
    }
}
