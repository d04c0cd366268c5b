package com.tortaro.osk;

import com.tortaro.ui.theme.ScaleMarker;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hides the On-Screen Keyboard when an event occurs on a widget that is not an
 * editable text field, unless an editable text field still has focus
 * afterwards.
 * 
 */
public class OskEventListener implements Listener {

	private Logger log;

	/**
	 * The constructor.
	 */
	public OskEventListener() {
		super();
		this.log = LoggerFactory.getLogger(OskEventListener.class);
	}

	@Override
	public void handleEvent(Event event) {
		// A null widget, an editable text field or a ScaleMarker never starts a hide.
		boolean ignore = isIgnored(event.widget);

		if (ignore) {
			this.log.trace("Not hiding on-screen keyboard because an editable field was clicked.");
			return;
		}

		Display display = event.display;
		// Checked again after pending events run, because this event may move focus to an editable
		// field. The hide also detaches the controlled shell through getInstanceWithoutShell.
		display.asyncExec(() -> {
			boolean postIgnore = isIgnored(display.getFocusControl());
			if (postIgnore) { // Ignore it
				this.log.trace("Not hiding on-screen keyboard because an editable field still has focus.");
				return;
			}

			OskManager.getInstanceWithoutShell().hideOsk();
		});
	}

	/**
	 * Determines whether the provided {@link Widget} should be ignored, or be
	 * allowed to trip the hiding of the on-screen keyboard.
	 * 
	 * @param widget
	 *            the {@link Widget} that just triggered an event
	 * 
	 * @return Whether the provided {@link Widget} should be ignored. Returns
	 *         {@code true} if the provided {@link Widget} is null, a
	 *         {@link ScaleMarker}, or a {@link Text} or {@link StyledText} that
	 *         is editable.
	 */
	private boolean isIgnored(Widget widget) {
		// A null focus control counts as ignored, so the OSK stays when nothing has focus.
		return widget == null || isEditableText(widget) || isEditableStyledText(widget) || widget instanceof ScaleMarker;
	}

	private boolean isEditableText(Widget widget) {
		return widget instanceof Text && ((Text) widget).getEditable();
	}

	private boolean isEditableStyledText(Widget widget) {
		return widget instanceof StyledText && ((StyledText) widget).getEditable();
	}
}
