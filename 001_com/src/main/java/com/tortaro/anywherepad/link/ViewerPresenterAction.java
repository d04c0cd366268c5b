/*
 * Actions offered by PresenterMenu, each tied to a UiText that serves as its label supplier.
 * getLabel calls the supplier on every call, so an item shows the text current when the menu
 * builds it.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.config.UiText;

import java.util.function.Supplier;

enum ViewerPresenterAction {

	BECOME_PRESENTER(UiText.VIEWER_PRESENTER_BECOME),
	ASSIGN_PRESENTER(UiText.VIEWER_PRESENTER_ASSIGN),
	CHANGE_PRESENTER(UiText.VIEWER_PRESENTER_CHANGE),
	LOCK_PARTICIPANT(UiText.VIEWER_PRESENTER_LOCK),
	UNLOCK_PARTICIPANT(UiText.VIEWER_PRESENTER_UNLOCKED),
	REQUEST_PRESENTER(UiText.VIEWER_PRESENTER_REQUEST),
	STOP_PRESENTING(UiText.VIEWER_PRESENTER_STOP),
	FOLLOW_PRESENTER(UiText.VIEWER_PRESENTER_FOLLOW),
	RESUME_PRESENTATION(UiText.VIEWER_PRESENTER_RESUME),
	LASER_POINTER(UiText.VIEWER_PRESENTER_LASER_POINTER);

	private final Supplier<String> labelSupplier;

	ViewerPresenterAction(Supplier<String> label) {
		this.labelSupplier = label;
	}

	final String getLabel() {
		return labelSupplier.get();
	}

}
