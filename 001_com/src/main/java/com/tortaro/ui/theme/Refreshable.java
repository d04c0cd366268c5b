/*
 * Contract for objects that reapply their colors or images on demand.
 */
package com.tortaro.ui.theme;

public interface Refreshable {
	void refreshUI();
}
