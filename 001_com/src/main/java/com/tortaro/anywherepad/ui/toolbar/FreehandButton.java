/*
 * Mode button for freehand drawing. It builds an AnnotationOpacityColorTool on the main shell and
 * exposes it through getDisposable, so DisposingButton disposes it with the button. The tool's
 * current image serves as the selected icon, so the selected look follows the chosen color. Clicks
 * go to a DocumentPanelAction for ToolType.FREEHAND rather than to ModeButton's AnnotationAction.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.actions.DocumentPanelAction;
import com.tortaro.anywherepad.ui.annotation.colorpicker.AnnotationOpacityColorTool;
import com.tortaro.anywherepad.ui.annotation.colorpicker.ColorSelectorPanel;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class FreehandButton extends DisposingButton {

	private static final long serialVersionUID = -6273353941456356361L;
	/**
	 * Assigned in the constructor after super returns; createSelectedImage dereferences it, so it
	 * must be set before any selected image is built.
	 */
	private ColorSelectorPanel colorPanel;

	public FreehandButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);
		setToolTipText(HelpTopic.FREEHAND.tooltip(data));
		colorPanel = new AnnotationOpacityColorTool(SwtUtils.getMainShell(), getController(),
		        getModel(), this);
		addDisposeListener(event -> colorPanel.dispose());
	}

	@Override
	public ToolType getToolType() {
		return ToolType.FREEHAND;
	}

	@Override
	protected ControlAction createHandler() {
		return new DocumentPanelAction(this, getToolType());
	}

	@Override
	public ColorSelectorPanel getDisposable() {
		return colorPanel;
	}

	@Override
	protected Image createNormalImage() {
		return ViewerToolbarIcons.freehandIcon.getImage();
	}

	@Override
	protected Image createActiveImage() {
		return ViewerToolbarIcons.freehandDisabledIcon.getImage();
	}

	@Override
	protected Image createSelectedImage() {
		// Unlike the other two images, this one is not a fixed icon but whatever the color panel
		// currently reports.
		return colorPanel.getCurrentImage();
	}

	@Override
	protected BaseAction initListeners() {
		return createHandler();
	}

}
