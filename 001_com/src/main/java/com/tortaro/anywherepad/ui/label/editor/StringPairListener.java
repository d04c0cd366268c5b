/*
 * Callback taking two strings, named existing text and text to be added.
 */
package com.tortaro.anywherepad.ui.label.editor;

@FunctionalInterface
public interface StringPairListener {
    void handle(String existingText, String textToBeAdded);
}
