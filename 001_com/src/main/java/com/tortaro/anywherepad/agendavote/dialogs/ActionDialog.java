/*
 * Warning message dialog built from an ordered list of buttons. It pauses the current viewer's
 * refresh when opened and resumes it when closed with a non-zero return code, unless callbacks
 * have been turned off through setCallbacksEnabled.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.richtext.Label2;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class ActionDialog extends MessageDialog {
	private DocumentViewerData callbackViewer;
	private boolean callbacksEnabled = true;
	
	public ActionDialog(Shell parent, Label2 title, Label2 message, 
			List<DialogButton> buttons) {
		super(parent, DialogFactory.getSystemImage(SWT.ICON_WARNING), 
				UiText.APP_NAME, title, message, null, true, null, null, 
				toIndexedMap(buttons), null, Collections.emptyList());
		
		NewViewerPanel viewer = SwtUtils.getViewer();
		if (viewer != null) {
			this.callbackViewer = viewer.refreshComponents();
		}
	}
	
	public void setCallbacksEnabled(boolean enabled) {
		callbacksEnabled = enabled;
	}
	
	/**
	 * A LinkedHashMap keeps the list order and keys each button by its position, so [A, B] becomes
	 * {0: A, 1: B}.
	 */
	private static Map<Integer, DialogButton> toIndexedMap(List<DialogButton> buttons) {
		Map<Integer, DialogButton> indexed = new LinkedHashMap<>();
		
		for (int i = 0; i < buttons.size(); i++) {
			indexed.put(i, buttons.get(i));
		}
		
		return indexed;
	}
	
	@Override
	public int open() {
		if(callbackViewer != null && callbacksEnabled) {
			callbackViewer.pauseRefresh();
		}
		return super.open();
	}
	
	@Override 
	public boolean close() {
		// A return code of 0 closes without resuming refresh; closeAndNotify lets a caller choose
		// directly.
		return closeAndNotify(getReturnCode() != 0);
	}
	
	public boolean closeAndNotify(boolean notify) {
		// Resumes refresh only when a controller was captured, callbacks are enabled and notify is
		// true.
		if (callbackViewer != null && this.callbacksEnabled && notify) {
			callbackViewer.resumeRefresh();
		}
		return super.close();
	}
}
