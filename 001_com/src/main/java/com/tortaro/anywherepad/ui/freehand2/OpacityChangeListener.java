/*
 * Turns opacity slider percentages into the opacity of the composite's FreehandSettingData and
 * passes the updated object back through setValue.
 */
package com.tortaro.anywherepad.ui.freehand2;

import com.tortaro.anywherepad.ui.listener.SettingChangeListener;

class OpacityChangeListener implements SettingChangeListener {
    final FreehandSettingsComposite composite;

    OpacityChangeListener(final FreehandSettingsComposite composite) {
        this.composite = composite;
    }

    @Override
    public void onSettingValueChange(final Object value) {
        applyOpacity((Integer) value);
    }

    /**
     * A slider value of 45 becomes 0.45f. The slider's minimum of 10 keeps the result at or above
     * the 0.1 that setOpacity requires.
     */
    public void applyOpacity(final Integer size) {
        final float opacity = (size / 100f);
        composite.getValue().setOpacity(opacity);
        composite.setValue(composite.getValue());
    }
}
