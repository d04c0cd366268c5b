package com.tortaro.actionitem.ui;

/**
 * Groups of the row figures whose width follows the list's row width (ActionItemListPanel.getSectionRows).
 */
public enum RowType {
	SUBJECT
}
