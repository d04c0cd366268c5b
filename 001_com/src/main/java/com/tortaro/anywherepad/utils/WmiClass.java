package com.tortaro.anywherepad.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides list of Windows Management Instrumentation (WMI) objects to query
 * using the wmic command line tool.
 */
public enum WmiClass {

    COMPUTER_SYSTEM("computersystem"),

    /**
     * Constants without an argument use their lower-cased name: CPU becomes "cpu" and OS becomes
     * "os".
     */
    CPU,

    DISK_DRIVE("diskdrive"),

    OS;

    /**
     * One shared parser; it has no fields, so sharing it between calls keeps no state.
     */
    private static final WmicOutputParser outputParser = new WmicOutputParser();

    private final String wmiName;

    WmiClass(final String wmiName) {

        this.wmiName = wmiName;
    }

    WmiClass() {

        this.wmiName = StringUtils.lowerCase(this.name());
    }

    public String getWmiName() {

        return this.wmiName;
    }

    /**
     * Queries the given properties of this WMI object through wmic and returns one line per record.
     */
    public String queryProperties(final String... properties) {

        // For example, COMPUTER_SYSTEM.queryProperties("Name", "Model") runs "wmic computersystem
        // get Name,Model /format:list".
        final String output = HardwareIdentity.runCommand(new String[] { "cmd", "/c", "wmic " + this.getWmiName() + " get " + String.join(",", properties) + " /format:list" });

        // The number of properties decides how many values make one record. runCommand gives null
        // when wmic cannot be started; that is read as no output.
        return outputParser.parseRecords(output == null ? "" : output, properties.length);
    }
}
