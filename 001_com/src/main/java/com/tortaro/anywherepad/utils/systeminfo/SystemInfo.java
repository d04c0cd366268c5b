package com.tortaro.anywherepad.utils.systeminfo;

/**
 * Description of the device the client runs on, as reported with the device details.
 */
public interface SystemInfo {
    String getOsBuild();

    String getDeviceName();

    String getOsInfo();

    String getOsVersion();

    String getProcessors();

    String getMemory();
}
