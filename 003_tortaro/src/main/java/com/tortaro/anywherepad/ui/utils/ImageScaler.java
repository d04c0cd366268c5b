package com.tortaro.anywherepad.ui.utils;

/**
 * TODO
 */
public class ImageScaler {
}
