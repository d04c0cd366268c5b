package com.tortaro.anywherepad.device2;

import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.azelf.core.Application;

/**
 * Registers the device handlers: the details of this computer are logged to the local database
 * when the startup event LOG_DEVICE_DETAILS is raised.
 */
public class DeviceModule implements Task {

    @Override
    public void execute() {
        Application.registerHandler(AppEventCode.LOG_DEVICE_DETAILS,
                AppContext.isMacOs() ? MacDeviceDetailsHandler.class : WindowsDeviceDetailsHandler.class);
    }
}
