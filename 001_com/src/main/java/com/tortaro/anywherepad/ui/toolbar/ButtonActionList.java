/*
 * Holds an ordered, growable list of ButtonActions, each pairing a target view with a button type.
 * The constructors start it empty, with one given action, or with one action built from a target
 * and a type.
 */
package com.tortaro.anywherepad.ui.toolbar;

import java.util.ArrayList;
import java.util.List;

public class ButtonActionList {

	private List<ButtonAction> actions;

	public ButtonActionList() {
		this.actions = new ArrayList<>();
	}

	public ButtonActionList(ButtonAction action) {
		this.actions = new ArrayList<>();
		actions.add(action);
	}

	public ButtonActionList(ToolView target, ToolbarButtonType type) {
		actions = new ArrayList<>();
		add(target, type);
	}

	public void add(ToolView target, ToolbarButtonType type) {
		actions.add(new ButtonAction(target, type));
	}

	/**
	 * Returns the list itself, so changes made by a caller change this object's actions.
	 */
	public List<ButtonAction> getActions() {
		return actions;
	}
}
