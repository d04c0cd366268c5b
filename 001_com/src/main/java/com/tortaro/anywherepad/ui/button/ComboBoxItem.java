package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.ui.controls.ActionHandler;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.binding.StringSuppliers;

import org.eclipse.swt.graphics.Image;

/**
 * A pair of label and message, that represents an item in a combo box.
 */
public class ComboBoxItem implements Cloneable {
	/**
	 * Defaults are non-null and the setters reject null, so getLabel and getMessage always have a
	 * supplier to call.
	 */
	private StringSupplier label = StringSuppliers.EMPTY;
	private StringSupplier message = StringSuppliers.EMPTY;
	
	private Image icon;
	private boolean selected;
	private ActionHandler labelAction;
	private ActionHandler messageAction;
	
	/**
	 * Constructs a new item with a label and a message.
	 * @param label Label as a value that can be presented.
	 * @param message Message as a value that can be presented.
	 */
	public ComboBoxItem(final StringSupplier label, final StringSupplier message) {
		// Like the label-only constructor, this creates the item as selected.
		this(label, true);
		setMessage(message);
	}
	
	/**
	 * Constructs a new item with a label only.
	 * @param label Label as a value that can be presented.
	 */
	public ComboBoxItem(final StringSupplier label) {
		this(label, true);
	}
	
	/**
	 * Constructs a new item with a label and a selection state.
	 * @param label Label as a value that can be presented.
	 * @param selected Whether the item is selected.
	 */
	public ComboBoxItem(final StringSupplier label, final boolean selected) {
		setLabel(label);
		this.selected = selected;
	}
	
	/**
	 * Constructs a new item with a label and a message.
	 * @param label Label as a value that can be presented.
	 * @param message Message as a value that can be presented.
	 * @param selected Whether the item is selected.
	 */
	public ComboBoxItem(final StringSupplier label, final StringSupplier message,
	                    final boolean selected) {
		setLabel(label);
		setMessage(message);
		this.selected = selected;
	}
	
	/**
	 * Shallow copy: suppliers, action handlers and the icon image are shared with the source.
	 */
	private ComboBoxItem(final ComboBoxItem other) {
		this.label = other.label;
		this.selected = other.selected;
		this.labelAction = other.labelAction;
		this.messageAction = other.messageAction;
		this.message = other.message;
		this.icon = other.icon;
	}
	
	/**
	 * @return Get the label for this item.
	 */
	public String getLabel() {
		return label.get();
	}
	
	/**
	 * @return Get the message for this item.
	 */
	public String getMessage() {
		return message.get();
	}
	
	/**
	 * Set the label for this item.
	 * @param label New label.
	 */
	public void setLabel(final StringSupplier label) {
		if (label == null) {
			throw new IllegalArgumentException("Combo box item's label can't be null.");
		}
		
		this.label = label;
	}
	
	/**
	 * Set the message for this item.
	 * @param message New message.
	 */
	public void setMessage(final StringSupplier message) {
		if (message == null) {
			throw new IllegalArgumentException("Combo box item's message can't be null.");
		}
		
		this.message = message;
	}
	
	/**
	 * @return Whether the item is selected.
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Set the selection state.
	 * @param selected New selection state.
	 */
	public void setSelected(final boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Get a custom action to be executed when the label is pressed.
	 * @return Action handler or null, if there is none.
	 */
	public ActionHandler getLabelAction() {
		return labelAction;
	}
	
	/**
	 * Set a custom action to be executed when the label is pressed.
	 * @param labelAction Action handler or null, if there is none.
	 */
	public void setLabelAction(final ActionHandler labelAction) {
		this.labelAction = labelAction;
	}
	
	/**
	 * Get a custom action to be executed when message is pressed.
	 * @return Action handler or null, if there is none.
	 */
	public ActionHandler getMessageAction() {
		return messageAction;
	}
	
	/**
	 * Set a custom action to be executed when message is pressed.
	 * @param messageAction Action handler or null, if there is none.
	 */
	public void setMessageAction(final ActionHandler messageAction) {
		this.messageAction = messageAction;
	}
	
	/**
	 * Get the icon for this item.
	 * @return Icon for this item or null, if there is none.
	 */
	public Image getIcon() {
		return icon;
	}
	
	/**
	 * Set an icon for this item.
	 * @param icon Icon for this item or null, if there is none.
	 */
	public void setIcon(final Image icon) {
		this.icon = icon;
	}
	
	/**
	 * Create a clone of this item.
	 * @return A clone of this item.
	 */
	protected ComboBoxItem copy() {
		// clone() delegates here, so it never throws CloneNotSupportedException, and subclasses
		// that override copy also change clone.
		return new ComboBoxItem(this);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ComboBoxItem)) {
			return false;
		}

		final ComboBoxItem item = (ComboBoxItem) o;
		// Equality uses only the label supplier and the selection state. Message, icon and actions
		// are ignored.
		return selected == item.selected && (label != null ? label.equals(item.label) : item.label == null);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals: a selected item hashes to 31 * label.hashCode() + 1.
		return 31 * (label != null ? label.hashCode() : 0) + (selected ? 1 : 0);
	}
	
	@Override
	protected Object clone() {
		return copy();
	}
}
