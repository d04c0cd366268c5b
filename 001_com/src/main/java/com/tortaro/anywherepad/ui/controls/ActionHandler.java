/*
 * Single-method callback interface, so a lambda can supply the action.
 */
package com.tortaro.anywherepad.ui.controls;

@FunctionalInterface
public interface ActionHandler {

	public void handleAction();

}
