/*
 * Stands in where system details cannot be read: the OS build comes back as null and every other
 * property throws UnsupportedOperationException, so callers on this path must avoid or catch those
 * calls.
 */
package com.tortaro.anywherepad.utils.systeminfo;

class UnsupportedSystemInfo implements SystemInfo {

    @Override
    public String getOsBuild() {
        return null;
    }

    @Override
    public String getDeviceName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOsInfo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOsVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getProcessors() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getMemory() {
        throw new UnsupportedOperationException();
    }

}
