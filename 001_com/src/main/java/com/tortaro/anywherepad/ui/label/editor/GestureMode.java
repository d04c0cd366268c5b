/*
 * Declares four gesture modes: SELECTION, PANNING, NONE and FOR_DECISION.
 */
package com.tortaro.anywherepad.ui.label.editor;

enum GestureMode {
    SELECTION, PANNING, NONE, FOR_DECISION
}
