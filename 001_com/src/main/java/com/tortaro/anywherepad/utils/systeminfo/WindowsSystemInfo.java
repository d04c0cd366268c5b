/*
 * Reads hardware and OS details by running the Windows systeminfo command once and picking
 * labelled lines out of its text output. getSystemInfo parses the output and caches a DeviceInfo,
 * and each property getter reads from that cached object, so only the first call pays for the
 * command. The OS build is not offered; it returns null so a composite lookup moves on to another
 * source.
 */
package com.tortaro.anywherepad.utils.systeminfo;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.device2.DeviceInfo;
import com.tortaro.anywherepad.utils.HardwareIdentity;

class WindowsSystemInfo implements SystemInfo {

    private static final String[] SYSTEMINFO_COMMAND = new String[] { "cmd", "/c", "systeminfo" };

    private static final String MANUFACTURER_LABEL = "System Manufacturer:";
    private static final String MODEL_LABEL = "System Model:";
    private static final String TYPE_LABEL = "System Type:";
    private static final String OS_NAME_LABEL = "OS Name:";
    private static final String OS_VERSION_LABEL = "OS Version:";
    private static final String PROCESSOR_LABEL = "Processor(s):";
    private static final String MEMORY_LABEL = "Total Physical Memory:";

    /**
     * Set by the first getSystemInfo call and reused afterwards; guarded by that method's lock.
     */
    private DeviceInfo cachedInfo;

    @Override
    public String getOsBuild() {
        return null;
    }

    @Override
    public String getDeviceName() {
        return getSystemInfo().getDevice();
    }

    @Override
    public String getOsInfo() {
        return getSystemInfo().getOsInfo();
    }

    @Override
    public String getOsVersion() {
        return getSystemInfo().getOsVersion();
    }

    @Override
    public String getProcessors() {
        return getSystemInfo().getProcessor();
    }

    @Override
    public String getMemory() {
        return getSystemInfo().getMemory();
    }

    private String parseMemoryGb(String megabytes) {
        try {
            // Strips every non-digit and divides by 1000 with integer division, so "16,234 MB"
            // becomes 16234 and then "16 GB (16,234 MB)". An empty string or a digit run too large
            // for an int raises NumberFormatException, and the text is returned unchanged.
            int gigabytes = Integer.parseInt(megabytes.replaceAll("\\D+", "")) / 1000;
            return gigabytes + " GB (" + megabytes + ")";
        } catch (NumberFormatException e) {
            return megabytes;
        }
    }

    public synchronized DeviceInfo getSystemInfo() {
        if (this.cachedInfo != null)
            return cachedInfo;

        String output = HardwareIdentity.runCommand(SYSTEMINFO_COMMAND);

        String manufacturer = "";
        String model = "";
        String type = "";
        String osName = "";
        String osVersion = "";
        String processors = "";
        String memory = "";

        // matches counts the seven labelled fields; matchedProcessors marks that indented
        // continuation lines still belong to the processor list.
        int matches = 0;
        boolean matchedProcessors = false;
        for (String line : output.split("\n")) {
            boolean processorLine = false;
            if (line.startsWith(MANUFACTURER_LABEL)) {
                manufacturer = line.replace(MANUFACTURER_LABEL, "").trim();
                matches += 1;
            } else if (line.startsWith(MODEL_LABEL)) {
                model = line.replace(MODEL_LABEL, "").trim();
                matches += 1;
            } else if (line.startsWith(TYPE_LABEL)) {
                type = line.replace(TYPE_LABEL, "").trim();
                matches += 1;
            } else if (line.startsWith(OS_NAME_LABEL)) {
                osName = line.replace(OS_NAME_LABEL, "").trim();
                matches += 1;
            } else if (line.startsWith(OS_VERSION_LABEL)) {
                osVersion = line.replace(OS_VERSION_LABEL, "").trim();
                matches += 1;
            } else if (line.startsWith(PROCESSOR_LABEL)) {
                processors = line.replace(PROCESSOR_LABEL, "").trim();
                matchedProcessors = true;
                matches += 1;
                processorLine = true;
            } else if (matchedProcessors && line.startsWith(" ")) {
                // indented lines after the processor label list the individual processors
                processors += "\n" + line.trim();
                processorLine = true;
            } else if (line.startsWith(MEMORY_LABEL)) {
                memory = line.replace(MEMORY_LABEL, "").trim();
                matches += 1;
            }

            // The stop check and the reset run only after a line outside the processor block, so
            // the whole processor list is collected before parsing can end, and a later indented
            // line is not mistaken for a processor.
            if (!processorLine) {

                if (matches == 7) {
                    // once we have all the values we are done parsing the lines
                    break;
                }

                matchedProcessors = false;
            }
        }

        // Fields whose label never appeared stay empty strings, so missing values still produce
        // strings rather than null.
        String deviceName = manufacturer + AppConstants.WHITESPACE_TOKEN + model + AppConstants.WHITESPACE_TOKEN + type;
        String osInfo = osName + AppConstants.WHITESPACE_TOKEN + osVersion;
        String totalMemory = parseMemoryGb(memory);

        this.cachedInfo = new DeviceInfo(deviceName, osInfo, osName, processors, totalMemory);
        return this.cachedInfo;
    }

}
