/*
 * Exposes a selected state that can be both set and queried.
 */
package com.tortaro.actionitem.figures;

public interface Selectable {

	void setSelected(boolean selected);

	boolean isSelected();

}
