package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ViewerItem;
import com.tortaro.owlpad.ui.toolbar.ToolbarToggleButton;
import com.tortaro.owlpad.ui.toolbar.menu.PresenterArrowMenu;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Arrow button that opens the presenter control menu.
 */
public class PresenterArrowButton extends ToolbarToggleButton implements ViewerItem {

	/** Serializable ID */
	private static final long serialVersionUID = -4955689258237562651L;
	
	/** Path to the blue arrow shown when the user is the presenter */
	public static final String DOWN_ARROW_PRESENTER_PATH = "images/toolbar/home/presenting_arrow_blue.png";
	
	/** Path to the white arrow shown when the user is not the presenter */
	public static final String DOWN_ARROW_VIEWER_PATH = "images/toolbar/home/presenting_arrow_white.png";
	
	/** Color used in the arrow when in hover state */
	public static final Color HOVER_ARROW_COLOR = new Color(47,117,218);
	
	/** The viewer data */
	private final ViewerData data;

	/** The viewer event manager */
	private final ViewerEventManager eventManager;
	
	/** Boolean indicating if the user is the presenter */
	private boolean isPresenter;

	/**
	 * Instantiate a new presenter arrow button
	 * 
	 * @param eventManager
	 *            the event manager
	 * @param data
	 *            the viewer data
	 */
	public PresenterArrowButton(ViewerEventManager eventManager, ViewerData data) {
		
		//Set the size according to the icon that is represantion the down arrow
		super(20, 20);

		this.data = data;
		this.eventManager = eventManager;
		// A new button starts in viewer mode and shows the white arrow.
		isPresenter = false;
		// The tooltip is set to this literal text, not a resource key.
		setToolTipText("Presenter Control");
		// The menu gets this button and must not rely on state set after this line.
		setMenu(new PresenterArrowMenu(data, eventManager, this));
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tortaro.owlpad.ui.toolbar.ToolbarToggleButton#getIcon()
	 */
	@Override
	public Icon getIcon() {
		// The icon is looked up again from its path on each call, so any change to isPresenter
		// shows on the next repaint.
		return isPresenter ? UiUtils.getImageIcon(DOWN_ARROW_PRESENTER_PATH) : UiUtils.getImageIcon(DOWN_ARROW_VIEWER_PATH);
	}

	@Override
	public final ViewerData getData() {
		return data;
	}

	@Override
	public final ViewerEventManager getEventManager() {
		return eventManager;
	}


	/**
	 * Returns true when user is the presenter
	 */
	public boolean isPresenter() {
		return isPresenter;
	}

	/**
	 * Set to true if the user is the presenter
	 * @param isPresenter
	 */
	public void setPresenter(boolean isPresenter) {
		// This does not repaint; callers must trigger a repaint for the arrow to change.
		this.isPresenter = isPresenter;
	}
}
