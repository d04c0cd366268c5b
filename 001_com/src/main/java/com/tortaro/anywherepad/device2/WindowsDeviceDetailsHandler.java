package com.tortaro.anywherepad.device2;

/**
 * Logs the details of a PC (any system other than macOS) to DEVICE_INFO.
 */
public class WindowsDeviceDetailsHandler extends DeviceDetailsHandler {

    public static DeviceInfo readWindowsDeviceInfo() {
        return DeviceInfo.current();
    }

    @Override
    protected DeviceInfo readDeviceInfo() {
        return readWindowsDeviceInfo();
    }
}
