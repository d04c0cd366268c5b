/*
 * Marker interface extending IModel; the vote handlers pass it to getView to find the dialog view.
 */
package com.tortaro.anywherepad.resolution.ui.model;

import com.tortaro.azelf.model.IModel;

public interface PresenterModel extends IModel {
}
