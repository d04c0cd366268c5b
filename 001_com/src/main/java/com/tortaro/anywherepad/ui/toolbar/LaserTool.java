package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.actions.ParticipantStateAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Toolbar mode button for the laser pointer. Its handler is a ParticipantStateAction, not the
 * inherited default.
 */
public class LaserTool extends ModeButton {

	public LaserTool(Composite parent, int style, EventDispatcher controller,
			DocumentViewerData model) {
		super(parent, style, controller, model);
		setToolTipText(HelpTopic.LASER_POINTER.tooltip(model));
	}


	@Override
	public ToolType getToolType() {
		return ToolType.LASER;
	}

	@Override
	protected ControlAction createHandler() {
		return new ParticipantStateAction(this, this.getToolType());
	}
	/**
	 * Keeps the button icon-only: it has no caption text.
	 */
	@Override
	public String getText() {
		return "";
	}

	@Override
	protected Image createNormalImage() {
		return ViewerToolbarIcons.laserIcon.getImage();
	}

	@Override
	protected Image createActiveImage() {
		return ViewerToolbarIcons.laserDisabledIcon.getImage();
	}

	/**
	 * laserOnIcon is used while pressed. The other two methods give the plain and disabled icons.
	 */
	@Override
	protected Image createSelectedImage() {
		return ViewerToolbarIcons.laserOnIcon.getImage();
	}


	@Override
	public void setEnabled(boolean enabled) {
		// switch back to panning when the laser is disabled while active
		if(!enabled && this.getController().isLaserActive()){
			this.getController().setAnnotationTool(ToolType.PAN);
		}
		super.setEnabled(enabled);
	}

	/**
	 * Called by the toolbar's laser mode callback, which enables or disables this button as the
	 * laser tool becomes available or not (see LaserModeRegistrar): a suppressed button is disabled.
	 */
	public void setSuppressed(boolean suppressed) {
		setEnabled(!suppressed);
	}

	@Override
	protected BaseAction initListeners() {
		return createHandler();
	}


}
