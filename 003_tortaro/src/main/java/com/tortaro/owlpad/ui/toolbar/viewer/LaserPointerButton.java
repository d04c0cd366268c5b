/*
 * Annotation tool button for the laser pointer, with its own icon, tooltip key and "pointer"
 * toolbar text. It overrides the inherited listener with a LaserToolStateListener while still
 * passing its LASER mode.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.LaserToolStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class LaserPointerButton extends AnnotationToggleButton {

	private static final long serialVersionUID = 7495341266934063864L;

	public LaserPointerButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		setToolTipText("viewer.tooltip.laser");
    }

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_LASER;
    }

    @Override
    public AnnotationMode getAnnotationMode() {
        return AnnotationMode.LASER;
    }

    @Override
    protected ButtonStateListener createStateListener() {
        // Replaces the AnnotationToolStateListener that AnnotationToggleButton would create,
        // keeping the same button and mode arguments.
        return new LaserToolStateListener(this, getAnnotationMode());
    }

    @Override
    public String getText() {
        // The label is resolved through ToolbarUtils from the "pointer" key.
        return ToolbarUtils.getToolbarText("pointer");
    }
}
