package com.tortaro.owlpad.ui;

/**
 * This interface is a mark for all owlPad's components.
 */
public interface PadComponent {
}
