package com.tortaro.owlpad.ui.utils;

/**
 * TODO
 */
public class StringWrapUtils {
}
