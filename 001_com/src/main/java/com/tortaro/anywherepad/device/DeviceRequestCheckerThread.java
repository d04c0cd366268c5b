/*
 * A background thread that looks for pending device registrations and passes the dialog work to
 * the UI thread. With notifyIfEmpty set, it fetches the list first and, if nothing is pending,
 * shows a not-found message on the UI thread instead. Otherwise the checker fetches the list
 * itself.
 */
package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.LoggingThread;

public class DeviceRequestCheckerThread extends LoggingThread {
	
	private boolean notifyIfEmpty;
	private DeviceListProvider deviceListProvider;
	
	public DeviceRequestCheckerThread(boolean notifyIfEmpty) {
		super("Device registration request checker thread");
		this.notifyIfEmpty = notifyIfEmpty;
		this.deviceListProvider = new DeviceListProvider();
	}
	
	@Override
	public void run() {
		DeviceList devices = null;
		if(this.notifyIfEmpty) {
			devices = deviceListProvider.getDeviceList();
			if(devices == null || devices.isEmpty()) {
				SwtUtils.runOnUi(() -> {
					new DialogFactory().showDialog(MessageKey.AUTHENTICATION_REGISTER_REQUEST_NOT_FOUND);
				}, false);
				return;
			}
		}
		
		DeviceRegistrationChecker checker = new DeviceRegistrationChecker();
		// checkRequests fetches the list again on the UI thread, even when it was already read
		// above.
		SwtUtils.runOnUi(() -> checker.checkRequests(deviceListProvider), false);
	}

}
