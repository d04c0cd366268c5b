package com.tortaro.anywherepad.ui.freehand2;

import com.tortaro.anywherepad.ui.listener.SettingChangeListener;

/**
 * Converts size slider values into the shared settings and passes them on to the composite's
 * previews and listeners.
 */
class SizeChangeListener implements SettingChangeListener {
    final FreehandSettingsComposite composite;

    SizeChangeListener(final FreehandSettingsComposite composite) {
        this.composite = composite;
    }

    @Override
    public void onSettingValueChange(final Object value) {
        // Values are expected to be Integer; any other type throws ClassCastException.
        applySize((Integer) value);
    }

    /**
     * Out-of-range sizes do not throw; setSize stores the default instead.
     */
    public void applySize(final Integer size) {
        composite.getValue().setSize(size.floatValue());
        composite.setValue(composite.getValue());
    }
}
