/*
 * Declares an interface extending IModel that adds no members of its own.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.azelf.model.IModel;

public interface ListTabModel extends IModel {

}
