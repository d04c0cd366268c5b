/*
 * Marker model type with no members, which PostItPoofLocationHandler checks for before playing a
 * poof.
 */
package com.tortaro.anywherepad.ui.postit.model;

import com.tortaro.azelf.model.IModel;

public interface PoofPostItModel extends IModel {

}
