/*
 * Marker interface that extends IModel and adds no members.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.azelf.model.IModel;

public interface MenuBarModel extends IModel { // NOSONAR
}
