package com.tortaro.anywherepad.utils;

import org.eclipse.swt.graphics.RGB;

/**
 * For a given {@link #toRgb() RGB value} it gives you access to the
 * Hue/Saturation/Brightness (HSB) color parts of it.
 * You can then access and modify these parts and generate new RGB color objects.
 * 
 * 
 * @see RGB#getHSB()
 */
public class HsbColor {

    private static final int HUE_INDEX = 0;
    private static final int SATURATION_INDEX = 1;
    private static final int BRIGHTNESS_INDEX = 2;
    private static final int HUE_DEGREES = 360;

    /**
     * The hue value of this color
     */
    private float hue;
    /**
     * The saturation value of this color
     */
    private float saturation;
    /**
     * The brightness value of this color
     */
    private float brightness;

    /**
     * Creates a new color based on the given hue, saturation and brightness arguments
     * 
     * @param hue
     *            the color's hue value {@code 0 .. 360}
     * @param saturation
     *            the color's saturation value {@code 0 .. 1}
     * @param brightness
     *            the color's brightness value {@code 0 .. 1}
     */
    public HsbColor(float hue, float saturation, float brightness) {
        // Values are stored unchecked; a value out of range is only rejected later, when toRgb
        // builds the SWT RGB.
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
    }

    /**
     * Creates a new color based on the given HSB color object.
     * 
     * @param hsb
     *            An array defining the HSB color must contain at least 3 entries: {@code hue, saturation, brightness}
     * @see RGB#getHSB()
     */
    public HsbColor(float[] hsb) {
        // An array shorter than three entries throws ArrayIndexOutOfBoundsException; any extra
        // entries are ignored.
        this(hsb[HUE_INDEX], hsb[SATURATION_INDEX], hsb[BRIGHTNESS_INDEX]);
    }

    /**
     * Creates a new color based on the given RGB color.
     * 
     * @param rgb
     *            The RGB color to convert to HSB
     */
    public HsbColor(RGB rgb) {
        this(rgb.getHSB());
    }

    /**
     * Creates a new color based on the given RGB value.
     * 
     * @param rgb
     *            The rgb color to convert to HSB.
     */
    public HsbColor(int rgb) {
        this(ColorUtils.toRgb(rgb));
    }

    /**
     * @return Gives the RGB value of this HSB color.
     */
    public RGB toRgb() {
        // SWT's float constructor rejects a hue outside 0..360 or a saturation or brightness
        // outside 0..1.
        return new RGB(this.hue, this.saturation, this.brightness);
    }

    /**
     * @return The hue value of this color
     */
    public float getHue() {
        return this.hue;
    }

    /**
     * @return The saturation value of this color
     */
    public float getSaturation() {
        return this.saturation;
    }

    /**
     * @return The brightness value of this color
     */
    public float getBrightness() {
        return this.brightness;
    }

    /**
     * Adds the given value to the hue and wraps the result into {@code 0 <= hue < 360}.
     * 
     * @param delta
     *            The delta-value to add to the hue
     */
    public void shiftHue(float delta) {
        // Java's % keeps the sign of the dividend, so the second +360 and % bring negative results
        // into range. For example, hue 10 with delta -30 gives -20, then 340, then 340.
        this.hue = (((this.hue + delta) % HUE_DEGREES) + HUE_DEGREES) % HUE_DEGREES;
    }

    /**
     * Adds the given value to the saturation. The result is capped in 0 <= saturation <= 1;
     * 
     * @param delta
     *            The delta-value to add to the saturation
     */
    public void adjustSaturation(float delta) {
        this.saturation += delta;
        // Clamping keeps toRgb valid; for example, 0.8 with delta 0.5 becomes 1.0. A NaN delta
        // passes both checks and leaves NaN.
        if (this.saturation > 1.0f) {
            this.saturation = 1.0f;
        } else if (this.saturation < 0.0f) {
            this.saturation = 0.0f;
        }
    }

    /**
     * Adds the given value to the brightness. The result is capped in 0 <= brightness <= 1;
     * 
     * @param delta
     *            The delta-value to add to the brightness
     */
    public void adjustBrightness(float delta) {
        this.brightness += delta;
        // Same clamping as saturation; for example, 0.2 with delta -0.5 becomes 0.0.
        if (this.brightness > 1.0f) {
            this.brightness = 1.0f;
        } else if (this.brightness < 0.0f) {
            this.brightness = 0.0f;
        }
    }

}
