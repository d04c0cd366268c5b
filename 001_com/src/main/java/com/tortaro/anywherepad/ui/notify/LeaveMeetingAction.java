/*
 * Toolbar action for leaving a temporary viewer. perform disables the button and flushes pending
 * paints. When a viewer is open, it posts a code-1200 CodedEvent for the current page on the
 * document's event bus, leaves the viewer, and then closes that document's minutes window.
 */
package com.tortaro.anywherepad.ui.notify;

import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.toolbar.ToolbarButton;
import com.tortaro.anywherepad.utils.MeetingMinutesManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class LeaveMeetingAction extends ControlAction
{

	public LeaveMeetingAction(Control control)
	{
		super(control);
	}

	@Override
	public void viewerDataChange(CodedEvent e)
	{
	}

	@Override
	public void perform()
	{
		((ToolbarButton)getControl()).setEnabled(false);

		Display display = SwtUtils.getDisplay();

		if (display != null)
		{
			// Repaints now so the disabled button shows before the leave work runs.
			display.update();
		}

		DocumentViewerData data = null;
		NewViewerPanel viewer = SwtUtils.getViewer();
		if (viewer != null)
		{
			data = viewer.getDocument();
			data.getEventBus().dispatchDataChange(
				new CodedEvent(
					this,
					1200,
					0,
					data.getCurrentPage()));
		}
		SwtUtils.leaveTempViewer();
		if (data != null)
		{
			MeetingMinutesManager.closeMinutesWindow(data);
		}
	}

}
