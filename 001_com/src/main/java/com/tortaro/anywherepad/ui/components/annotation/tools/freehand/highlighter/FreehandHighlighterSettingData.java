package com.tortaro.anywherepad.ui.components.annotation.tools.freehand.highlighter;

import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingData;

/**
 * Settings of the freehand highlighter: a freehand stroke whose opacity can be chosen, set up from
 * the system's highlighter opacity, size and colour.
 */
public class FreehandHighlighterSettingData extends FreehandSettingData {

    public FreehandHighlighterSettingData(Float opacity, Float size, HighlightColor color) {
        setOpacity(opacity);
        setSize(size);
        setColorChoice(color);
    }

    @Override
    public boolean supportsOpacity() {
        return true;
    }
}
