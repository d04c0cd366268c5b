/*
 * Shows one approve or reject dialog for each pending device registration and sends the choice
 * back to the server. checkRequests takes the pending list from a DeviceListProvider and opens a
 * dialog per entry on the main shell, and DeviceRequestCheckerThread calls it on the UI thread.
 * Approve and Reject each send a DeviceActionRequest with action code "A" or "R", and Decide later
 * sends nothing. One static update request object is shared by every checker.
 */
package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.richtext.BareText;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceRegistrationChecker {

	private static final Logger logger = LoggerFactory.getLogger(DeviceRegistrationChecker.class);
	private static final DeviceRegistrationUpdateRequest updateRequest = new DeviceRegistrationUpdateRequest();

	public void checkRequests(DeviceListProvider deviceListProvider) {
		logger.trace("Checking device registration requests...");
		DeviceList devices = getPendingDevices(deviceListProvider);
		// A null list and an empty list both mean nothing to show, and no dialog appears.
		if(devices == null || devices.isEmpty()) 
			return;
		
		// One dialog per device, in list order.
		for(Device2 device : devices) {
			showRegistrationDialog(device);
		}
	}

	private DeviceList getPendingDevices(DeviceListProvider deviceListProvider) {
		logger.trace("Getting pending devices...");
		return deviceListProvider.getDeviceList();
	}

	public List<DialogButton> buildButtons(String deviceId) {
		List<DialogButton> buttons = new ArrayList<>();
		// The lambdas capture deviceId, so each dialog's buttons act only on their own device.
		buttons.add(new DialogButton(() -> sendUpdate(deviceId, "A"), UiText.AUTHENTICATION_APPROVE.getText(), true, false));
		buttons.add(new DialogButton(() -> sendUpdate(deviceId, "R"), UiText.AUTHENTICATION_REJECT.getText()));
		// This button has no action, so nothing is sent for the device.
		buttons.add(new DialogButton(null, UiText.AUTHENTICATION_DECIDE_LATER.getText()));
		return buttons;
	}

	private void showRegistrationDialog(Device2 device) {
		LocalDateTime deviceDate = DateTimeUtil.fromDate(device.getCreateDt());
		String dateStr = PredefinedDateFormat.LONG_DATE_TIME.format(deviceDate);
		String deviceModel = device.getDeviceModel();
		// Only the first five characters of the device id are shown; an id shorter than five
		// throws StringIndexOutOfBoundsException.
		String deviceIdPrefix = device.getDeviceId().substring(0, 5);
		// Type "B" picks the browser wording and any other type the device wording; both a plain
		// and a proper form go into separate placeholders.
		String deviceType = "B".equals(device.getDeviceType()) ? MessageKey.AUTHENTICATION_BROWSER.getText() : MessageKey.AUTHENTICATION_DEVICE.getText();
		String properDeviceType = "B".equals(device.getDeviceType()) ? MessageKey.AUTHENTICATION_BROWSER_PROPER.getText() : MessageKey.AUTHENTICATION_DEVICE_PROPER.getText();
		
		String message = MessageKey.AUTHENTICATION_REGISTER_DEVICE_TITLE.format(dateStr, deviceModel, deviceIdPrefix, deviceType, properDeviceType);
		
		List<StyleRange> styles = new ArrayList<>();
		// Bold ranges are placed with indexOf, so each marks the first place the model or id
		// prefix appears in the formatted message.
		styles.add(new StyleRange(message.indexOf(deviceModel), deviceModel.length(), null, null, SWT.BOLD));
		styles.add(new StyleRange(message.indexOf(deviceIdPrefix), deviceIdPrefix.length(), null, null, SWT.BOLD));
		
		DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), buildButtons(device.getDeviceId()), new BareText(message), MessageKey.AUTHENTICATION_REGISTER_DEVICE)
		.withImage(DialogFactory.getSystemImage(SWT.ICON_INFORMATION))
		.withStyleRanges(styles)
		.open();
	}

	/**
	 * Any exception from sending is logged and shown to the user as a modal message; the dialog
	 * has already closed by then.
	 */
	private void sendUpdate(String deviceId, String action) {
		try {
			 updateRequest.sendRequest(AppContext.getDmsUrl(), new DeviceActionRequest(deviceId, action));
		} catch (Exception e) {
			logger.error("Unable to to send the device registration update.", e);
			DialogFactory.showModalInfo(MessageKey.AUTHENTICATION_UPDATE_DEVICE_REG_ERROR);
		}
	}
}
