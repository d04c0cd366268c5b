/*
 * Annotation tool button for the eraser, with the eraser icon and tooltip key. It inherits its
 * state listener from AnnotationToggleButton.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class EraserButton extends AnnotationToggleButton {

	private static final long serialVersionUID = -2693611178120451878L;

	public EraserButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		setToolTipText("viewer.tooltip.eraser");
    }

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_ERASER;
    }

    @Override
    public AnnotationMode getAnnotationMode() {
        // This mode is what the inherited AnnotationToolStateListener is created with for this
        // button.
        return AnnotationMode.ERASER;
    }
}
