/*
 * Declares two no-argument hooks, initialize and dispose, for implementing classes to supply.
 */
package com.tortaro.owlpad.ui;

public interface Changeable {
	void initialize();
    void dispose();
}
