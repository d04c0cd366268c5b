package com.tortaro.anywherepad.constants;

/**
 * All possible resolution modes.
 */
public enum Resolution {LOW, MEDIUM, HIGH, ANNOTATION};
