/*
 * Operations an agenda page needs from each item view, with T the type of its editable content.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.anywherepad.ui.agendaminutes.AgendaMinutes;

public interface ItemView<T> {

	void setReadOnly(boolean readOnly);

	void refresh();

	void relayout();

	boolean isEditorFocused();

	T getContent();

	AgendaMinutes getModel();

	void dispose();

	boolean isDisposed();

	void setFocused(boolean focused);

	boolean isFocused();

	boolean selectById(String idAndRef);
}
