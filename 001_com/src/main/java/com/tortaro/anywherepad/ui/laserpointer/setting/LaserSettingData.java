/*
 * Holds one laser pointer setting that starts as ANYONE, is set from its letter code and is copied
 * as a new object.
 */
package com.tortaro.anywherepad.ui.laserpointer.setting;

public class LaserSettingData implements Cloneable {
    private LaserPointerSetting setting = LaserPointerSetting.ANYONE;

    public LaserPointerSetting getSetting() {
        return setting;
    }

    /**
     * A null or unknown code falls back to ANYONE through fromCode.
     */
    public void setSetting(String laserPointerSetting) {
        this.setting = LaserPointerSetting.fromCode(laserPointerSetting);
    }

    @Override
    public String toString() {
        return "LaserSettingData [laserPointerSetting=" + setting + "]";
    }

    public LaserSettingData copy() {
        LaserSettingData laserSettingData = new LaserSettingData();
        laserSettingData.setting = this.setting;
        return laserSettingData;
    }

    @Override
    public Object clone() {
        // Delegates to copy, so the clone is a new object sharing the same enum constant.
        return copy();
    }
}
