/*
 * Supplies fixed, non-empty placeholder text for every system property, so it always satisfies a
 * first-non-empty lookup and serves as the final fallback when no real source answers.
 */
package com.tortaro.anywherepad.utils.systeminfo;

public class UnknownSystemInfo implements SystemInfo {

    @Override
    public String getOsBuild() {
        return "Unknown OS Build";
    }

    @Override
    public String getDeviceName() {
        return "Unknown Device";
    }

    @Override
    public String getOsInfo() {
        return "Unknown Os Info";
    }

    @Override
    public String getOsVersion() {
        return "Unknown Os Version";
    }

    @Override
    public String getProcessors() {
        return "Unknown Processors";
    }

    @Override
    public String getMemory() {
        return "Unknown Memory";
    }

}
