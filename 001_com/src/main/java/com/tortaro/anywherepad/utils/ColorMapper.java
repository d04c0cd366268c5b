/*
 * Maps colours by applying one fixed HSB difference to them. The constructor measures the hue,
 * saturation and brightness difference between a sample source colour and its target. mapColor
 * applies that same shift to any other colour. It caches each result, so a colour is converted
 * only once and the sample source always returns its exact target.
 */
package com.tortaro.anywherepad.utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.RGB;

public class ColorMapper {

    /**
     * Cache of colours already mapped, seeded with the sample pair, so that pair maps to its exact
     * target without rounding.
     */
    private final Map<RGB, RGB> colorMap;

    /**
     * Each offset is target minus source in HSB space and is added to every colour that gets
     * mapped.
     */
    private final float hueOffset;
    private final float saturationOffset;
    private final float brightnessOffset;

    public ColorMapper(RGB source, RGB target) {
        HsbColor sourceHsb = new HsbColor(source);
        HsbColor targetHsb = new HsbColor(target);

        hueOffset = targetHsb.getHue() - sourceHsb.getHue();
        saturationOffset = targetHsb.getSaturation() - sourceHsb.getSaturation();
        brightnessOffset = targetHsb.getBrightness() - sourceHsb.getBrightness();

        colorMap = new HashMap<>();
        colorMap.put(source, target);
    }

    public RGB mapColor(RGB source) {
        // A miss computes the shifted colour once and stores it, so repeated calls for the same
        // RGB reuse the cached result.
        RGB target = colorMap.get(source);
        if (target == null) {
            target = shiftColor(source);
            colorMap.put(source, target);
        }
        return target;
    }

    private RGB shiftColor(RGB source) {
        HsbColor hsb = new HsbColor(source);
        hsb.adjustBrightness(brightnessOffset);
        hsb.adjustSaturation(saturationOffset);
        hsb.shiftHue(hueOffset);
        return hsb.toRgb();
    }

}
