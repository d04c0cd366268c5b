/*
 * Event payload that stores one SyncInfo under ActionItemKeys.tableName, the key
 * SaveActionItemsHandler reads it back from.
 */
package com.tortaro.anywherepad.actionitems.save;

import com.tortaro.anywherepad.actionitem.ActionItemKeys;
import com.tortaro.anywherepad.sync.SyncInfo;
import com.tortaro.azelf.event.data.EventData;

public class SaveActionItemsData extends EventData {
  private static final long serialVersionUID = -6820713623937190122L;

  public SaveActionItemsData(SyncInfo actionItemsBo) {
    set(ActionItemKeys.tableName, actionItemsBo);
  }

}
