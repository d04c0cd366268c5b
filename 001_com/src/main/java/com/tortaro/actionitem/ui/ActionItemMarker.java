package com.tortaro.actionitem.ui;

/**
 * Marks a control that belongs to the action items screen.
 */
interface ActionItemMarker {
}
