package com.tortaro.anywherepad.device2;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.net.InetAddress;

/**
 * Details of the computer the app runs on, as stored in the DEVICE_INFO table.
 */
public class DeviceInfo {

    private final String device;
    private final String osInfo;
    private final String osVersion;
    private final String processor;
    private final String memory;

    public DeviceInfo(String device, String osInfo, String osVersion, String processor, String memory) {
        this.device = device;
        this.osInfo = osInfo;
        this.osVersion = osVersion;
        this.processor = processor;
        this.memory = memory;
    }

    /** Reads the details of this computer from the JVM. */
    public static DeviceInfo current() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            host = "";
        }
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        String memory = "";
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            long bytes = ((com.sun.management.OperatingSystemMXBean) os).getTotalMemorySize();
            memory = (bytes / (1024 * 1024)) + " MB";
        }
        return new DeviceInfo(host, System.getProperty("os.name"), System.getProperty("os.version"),
                System.getProperty("os.arch") + " x" + os.getAvailableProcessors(), memory);
    }

    public String getDevice() {
        return device;
    }

    public String getOsInfo() {
        return osInfo;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getProcessor() {
        return processor;
    }

    public String getMemory() {
        return memory;
    }
}
