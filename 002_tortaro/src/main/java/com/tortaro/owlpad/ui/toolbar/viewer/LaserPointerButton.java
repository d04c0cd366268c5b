/*
 * Toolbar toggle that selects the laser annotation mode. Its icon follows the selection state each
 * time it is painted, and its caption is always empty. Selection changes are handled by a
 * LaserToolStateListener bound to the LASER mode.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.LaserToolStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

/**
 * The Laser Pointer button in the {@link com.tortaro.owlpad.ui.screen.viewer.ViewerToolbar}
 * 
 */
public class LaserPointerButton extends AnnotationToggleButton {

	/** standard UID */
	private static final long serialVersionUID = 7495341266934063864L;

	/**
	 * Basic constructor
	 * 
	 * @param data
	 *            The ViewerData of this button
	 */
	public LaserPointerButton(ViewerEventManager eventManager, ViewerData data) {
		super(eventManager, data);

		setToolTipText("viewer.tooltip.laser");
	}

	@Override
	public Icon getIcon() {
		
		// The icon is read from the current selection on every call, so setIcon has no effect on
		// what is drawn.
		if(isSelected()) {
			return ToolbarUtils.ICON_VIEWER_LASER_ON;
		} else {
			return ToolbarUtils.ICON_VIEWER_LASER;
		}
		
	}

	@Override
	public AnnotationMode getAnnotationMode() {
		return AnnotationMode.LASER;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tortaro.owlpad.ui.toolbar.viewer.AnnotationToggleButton#createStateListener()
	 */
	@Override
	protected ButtonStateListener createStateListener() {

		// Passes this button's mode, so the listener acts on LASER.
		return new LaserToolStateListener(this, getAnnotationMode());
	}

    /**
     * An empty caption is returned whatever text is set, so only the icon shows.
     */
    @Override
    public String getText()
    {
        
        return "";
    }
}
