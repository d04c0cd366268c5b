/*
 * Lazily builds one shared SystemInfo: a placeholder on Mac, otherwise a composite trying WMI,
 * then the systeminfo command, then fixed defaults.
 */
package com.tortaro.anywherepad.utils.systeminfo;

import com.tortaro.anywherepad.config.Platform;

public class SystemInfoFactory {

    private static SystemInfo INSTANCE;

    private SystemInfoFactory() {
    }

    public synchronized static SystemInfo getInstance() {
        if (INSTANCE != null)
            return INSTANCE;
        if (Platform.isMac()) {
            INSTANCE = new UnsupportedSystemInfo();
        } else {
            // UnknownSystemInfo is added last and returns non-empty text for every property, so
            // this composite never returns null.
            CompositeSystemInfo compositeInfo = new CompositeSystemInfo();
            compositeInfo.addProvider(new WmiSystemInfo());
            compositeInfo.addProvider(new WindowsSystemInfo());
            compositeInfo.addProvider(new UnknownSystemInfo());
            INSTANCE = compositeInfo;
        }
        return INSTANCE;
    }

}
