package com.tortaro.anywherepad.constants;

/** Feature module types. */
public enum ModuleType {
    SCREEN_SHARE,
    WHITEBOARD,
    LIBRARY
}
