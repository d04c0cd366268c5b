/*
 * Marker model interface for action items that adds nothing to IModel.
 */
package com.tortaro.anywherepad.actionitem2;

import com.tortaro.azelf.model.IModel;

public interface ActionItemModel extends IModel
{
}
