/*
 * Builds the highlight button of the viewer toolbar and pairs it with a settings popup parented to
 * the main shell. A system flag picks either a freehand settings panel or a plain color panel;
 * both are handled as a ColorSelectorPanel. The popup is disposed with the button, its current
 * image serves as the button's selected icon, and clicks go to a document panel action for the
 * highlight tool type.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.actions.DocumentPanelAction;
import com.tortaro.anywherepad.ui.annotation.colorpicker.ColorSelectorPanel;
import com.tortaro.anywherepad.ui.annotation.colorpicker.FreehandSettingsPanel;
import com.tortaro.anywherepad.ui.annotation.colorpicker.HighlightColorTool;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class HighlightTool extends DisposingButton{

	private ColorSelectorPanel highlighter;

	public HighlightTool(Composite parent, int style, EventDispatcher controller,
			DocumentViewerData model) {
		super(parent, style, controller, model);
		setToolTipText(HelpTopic.HIGHLIGHT.tooltip(model));
		if(SysPar.ENABLE_FREEHAND_HIGHLIGHTER.isEnabled()){
			this.highlighter = new FreehandSettingsPanel(SwtUtils.getMainShell(), getController(), getModel(), this);
		}
		else{
			this.highlighter = new HighlightColorTool(SwtUtils.getMainShell(), getController(), getModel(), this);
		}
		// Ties the popup's lifetime to the button, because the popup's parent is the main shell
		// and SWT would not dispose it along with the button.
		addDisposeListener(e->highlighter.dispose());
	}

	@Override
	public ToolType getToolType() {
		return ToolType.HIGHLIGHT;
	}

	@Override
	public ColorSelectorPanel getDisposable() {
		return highlighter;
	}

	@Override
	protected ControlAction createHandler() {
		return new DocumentPanelAction(this, getToolType());
	}

	@Override
	protected Image createNormalImage() {
		return ViewerToolbarIcons.highlightIcon.getImage();
	}

	@Override
	protected Image createActiveImage() {
		return ViewerToolbarIcons.highlightDisabledIcon.getImage();
	}

	@Override
	protected Image createSelectedImage() {
		// The selected icon comes from the popup, so it shows whatever the popup currently reports
		// instead of a fixed icon.
		return highlighter.getCurrentImage();
	}

	@Override
	protected BaseAction initListeners() {
		return createHandler();
	}


}
