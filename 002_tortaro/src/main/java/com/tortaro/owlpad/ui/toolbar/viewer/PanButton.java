package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The PanButton in the {@link com.tortaro.owlpad.ui.screen.viewer.ViewerToolbar}
 * 
 */
public class PanButton extends AnnotationToggleButton {

	/** standard UID */
	private static final long serialVersionUID = 7495341266934063864L;

	/**
	 * Basic constructor
	 * 
	 * @param data
	 *            The ViewerData of this button
	 */
	public PanButton(ViewerEventManager eventManager, ViewerData data) {
		super(eventManager, data);

		setToolTipText("viewer.tooltip.pan");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.JComponent#paintComponent
	 * (java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {

		// forces the button to show up in selected mode
		// whenever the current annotation mode is pan

		if (getData().getAnnotationMode().equals(getAnnotationMode())) {
			// Painting forces selection when the viewer mode is PAN; it never clears it, so
			// deselection has to come from elsewhere.
			setSelected(true);
		}

		super.paintComponent(g);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.AbstractButton#getIcon()
	 */
	@Override
	public Icon getIcon() {
		if (isSelected()) {
			return ToolbarUtils.ICON_VIEWER_PAN_ON;
		} else {
			return ToolbarUtils.ICON_VIEWER_PAN;
		}
	}

	@Override
	public AnnotationMode getAnnotationMode() {
		return AnnotationMode.PAN;
	}

}
