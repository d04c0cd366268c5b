/*
 * Mode button for the eraser tool. When the ENABLE_ANNOT_SIZE_OPACITY system parameter is on, it
 * also owns an EraserAnnotationPopover on the main shell and uses the dropdown variants of its
 * icons; otherwise the popover stays null and the plain icons are used. Clicks go to a
 * ChatPanelAction when AnnotationFactory reports enabled, else to ModeButton's AnnotationAction.
 * Each selection change also posts an EraserImageUpdater to the UI thread.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ChatPanelAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.highlight.AnnotationFactory;
import com.tortaro.anywherepad.ui.annotation.colorpicker.EraserAnnotationPopover;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class EraserButton extends ModeButton {

	/**
	 * Null unless the size/opacity parameter was on at construction; getEraserAnnotation then also
	 * returns null, so callers must check.
	 */
	private EraserAnnotationPopover eraserPopover;

	public EraserButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);
		setToolTipText(HelpTopic.ERASER.tooltip(data));

		if (SysPar.ENABLE_ANNOT_SIZE_OPACITY.isEnabled()) {
			eraserPopover = new EraserAnnotationPopover(SwtUtils.getMainShell(), getController(),
			        getModel(), this);
			// The popover is created on the main shell, not under this button, so it is disposed
			// explicitly together with the button.
			addDisposeListener(event -> eraserPopover.dispose());
		}
	}

	@Override
	public ToolType getToolType() {
		return ToolType.ERASER;
	}

	@Override
	protected ControlAction createHandler() {
		// Both branches pass getToolType, so the handler acts for ToolType.ERASER either way.
		if (AnnotationFactory.isEnabled()) {
			return new ChatPanelAction(this, getToolType());
		} else {
			return super.createHandler();
		}
	}

	public EraserAnnotationPopover getEraserAnnotation() {
		return eraserPopover;
	}

	@Override
	public void setSelected(boolean active) {
		// The updater is queued before the base selection change; it reads isSelected when it
		// runs, not when it is queued.
		SwtUtils.runOnUi(new EraserImageUpdater(this), false);
		super.setSelected(active);
	}

	@Override
	protected Image createNormalImage() {
		return SysPar.ENABLE_ANNOT_SIZE_OPACITY.isEnabled()
		        ? ViewerToolbarIcons.eraserDropdownIcon.getImage()
		        : ViewerToolbarIcons.eraserIcon.getImage();
	}

	@Override
	protected Image createActiveImage() {
		return SysPar.ENABLE_ANNOT_SIZE_OPACITY.isEnabled()
		        ? ViewerToolbarIcons.eraserDropdownDisabledIcon.getImage()
		        : ViewerToolbarIcons.eraserDisabledIcon.getImage();
	}

	@Override
	protected Image createSelectedImage() {
		return SysPar.ENABLE_ANNOT_SIZE_OPACITY.isEnabled()
		        ? ViewerToolbarIcons.eraserDropdownOnIcon.getImage()
		        : ViewerToolbarIcons.eraserOnIcon.getImage();
	}

	@Override
	protected BaseAction initListeners() {
		return createHandler();
	}
}
