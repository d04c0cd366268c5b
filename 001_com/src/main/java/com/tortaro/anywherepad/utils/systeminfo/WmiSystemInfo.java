/*
 * Reads system properties through WMI queries and formats them for display, joining multi-part
 * values with spaces.
 */
package com.tortaro.anywherepad.utils.systeminfo;

import com.tortaro.anywherepad.utils.WmiClass;

import java.text.DecimalFormat;
import java.util.StringJoiner;

class WmiSystemInfo implements SystemInfo {

    /**
     * Groups megabytes in thousands using the default locale's separator, so 16384 becomes 16,384.
     */
    private static final DecimalFormat MB_FORMAT = new DecimalFormat("#,###");

    @Override
    public String getOsBuild() {
        return WmiClass.OS.queryProperties("buildnumber");
    }

    @Override
    public String getDeviceName() {
        StringJoiner joiner = new StringJoiner(" ");
        joiner.add(WmiClass.COMPUTER_SYSTEM.queryProperties("manufacturer"));
        joiner.add(WmiClass.COMPUTER_SYSTEM.queryProperties("model"));
        joiner.add(WmiClass.COMPUTER_SYSTEM.queryProperties("systemtype"));
        return joiner.toString();
    }

    @Override
    public String getOsInfo() {
        StringJoiner joiner = new StringJoiner(" ");
        joiner.add(WmiClass.OS.queryProperties("caption"));
        joiner.add(WmiClass.OS.queryProperties("version"));
        joiner.add(WmiClass.OS.queryProperties("csdversion"));
        joiner.add("Build");
        joiner.add(WmiClass.OS.queryProperties("buildnumber"));
        return joiner.toString();
    }

    @Override
    public String getOsVersion() {
        return WmiClass.OS.queryProperties("caption");
    }

    @Override
    public String getProcessors() {
        String processorNames = WmiClass.CPU.queryProperties("name");
        // Each line of the query result is one processor; two names A and B give "2 Processor(s)
        // Installed.", "[01]: A", "[02]: B". An empty result still splits into one empty entry, so
        // it reports one processor.
        String[] processors = processorNames.split("\n");
        StringJoiner joiner = new StringJoiner("\n");
        joiner.add(processors.length + " Processor(s) Installed.");
        for (int i = 0; i < processors.length; i++) {
            joiner.add(String.format("[%02d]: %s", i + 1, processors[i]));
        }
        return joiner.toString();
    }

    @Override
    public String getMemory() {
        String totalPhysicalMemory = WmiClass.COMPUTER_SYSTEM.queryProperties("totalphysicalmemory");
        String physicalMemory;
        try {
            // The value is parsed as bytes and converted to MB by two divisions by 1024, then to
            // GB by integer division by 1000: 17179869184 bytes gives 16384 MB and "16 GB (16,384
            // MB)". Unparseable text is returned as queried.
            int totalPhysicalMemoryNumber = Math.round(Float.parseFloat(totalPhysicalMemory) / 1024 / 1024);
            int gb = totalPhysicalMemoryNumber / 1000;
            physicalMemory = gb + " GB (" + MB_FORMAT.format(totalPhysicalMemoryNumber) + " MB)";
        } catch (NumberFormatException e) {
            physicalMemory = totalPhysicalMemory;
        }
        return physicalMemory;
    }

}
