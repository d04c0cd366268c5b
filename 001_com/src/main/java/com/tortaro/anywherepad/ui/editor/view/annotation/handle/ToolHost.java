package com.tortaro.anywherepad.ui.editor.view.annotation.handle;

import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.annotation.markup.region.SelectionHighlighter;
import com.tortaro.annotation.state.ToolType;

/** The Interface ToolHost.
 *
 * @param <T> the item type */
public interface ToolHost<T extends PrivacyItem> {

  /** Gets the store. */
  SelectionHighlighter getStore();

  /** Sets the current. */
  void setCurrent(T current);

  /** Gets the current. */
  PrivacyItem getCurrent();

  /** Refresh. */
  void refresh();

  /** Sets the selected. */
  void setSelected(T item);

  /**
   * HandleTool treats a host that is not ready as inactive and ignores its mouse events.
   */
  boolean isReady();

  ToolType getToolType();
}
