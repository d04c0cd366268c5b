package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

/**
 * The Eraser button in the {@link com.tortaro.owlpad.ui.screen.viewer.ViewerToolbar}
 * 
 */
public class EraserButton extends AnnotationToggleButton {

	/** standard UID */
	private static final long serialVersionUID = -2693611178120451878L;

	/**
	 * Basic constructor
	 * 
	 * @param eventManager
	 *            The ViewerEventManager associated with this button
	 * @param data
	 *            The ViewerData of this button
	 */
	public EraserButton(ViewerEventManager eventManager, ViewerData data) {
		// The plain eraser icon is the default shown while the button is deselected.
		super(eventManager, data, ToolbarUtils.ICON_VIEWER_ERASER);

		setToolTipText("viewer.tooltip.eraser");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tortaro.owlpad.ui.toolbar.viewer.AnnotationToggleButton#getAnnotationMode
	 * ()
	 */
	@Override
	public AnnotationMode getAnnotationMode() {
		return AnnotationMode.ERASER;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.AbstractButton#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean selected) {
		
		// The icon is swapped before the selection changes, so listeners fired by
		// super.setSelected already see the matching icon.
		if(selected) {
			setIcon(ToolbarUtils.ICON_VIEWER_ERASER_ON);
		}else {
			setIcon(ToolbarUtils.ICON_VIEWER_ERASER);
		}
		super.setSelected(selected);
	}
}
