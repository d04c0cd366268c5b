/*
 * Combines several SystemInfo sources into one, answering each property from the first source that
 * yields a non-empty value. Sources are consulted in the order addProvider registered them, so
 * earlier ones take precedence.
 */
package com.tortaro.anywherepad.utils.systeminfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;

public class CompositeSystemInfo implements SystemInfo {

    private final List<SystemInfo> providers;

    public CompositeSystemInfo() {
        this.providers = new ArrayList<>();
    }

    public void addProvider(SystemInfo provider) {
        providers.add(Objects.requireNonNull(provider));
    }

    @Override
    public String getOsBuild() {
        return query(SystemInfo::getOsBuild);
    }

    @Override
    public String getDeviceName() {
        return query(SystemInfo::getDeviceName);
    }

    @Override
    public String getOsInfo() {
        return query(SystemInfo::getOsInfo);
    }

    @Override
    public String getOsVersion() {
        return query(SystemInfo::getOsVersion);
    }

    @Override
    public String getProcessors() {
        return query(SystemInfo::getProcessors);
    }

    @Override
    public String getMemory() {
        return query(SystemInfo::getMemory);
    }

    /**
     * Returns the first value that is neither null nor empty, or null when none qualifies; if the
     * first provider gives "" and the second "Windows 10", the result is "Windows 10". Exceptions
     * from a provider propagate.
     */
    private String query(Function<SystemInfo, String> function) {
        for (SystemInfo provider : providers) {
            String value = function.apply(provider);
            if (StringUtils.isNotEmpty(value)) {
                return value;
            }
        }
        return null;
    }

}
