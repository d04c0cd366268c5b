/*
 * Names the container view that a conversation thread is shown in, chosen from the panel's file
 * source.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.annotation.state.FileSource;

public enum ContainerViewType {
  TEMP_CONVERSATION_CONTAINER_VIEW("TEMP_CONVERSATION_CONTAINER_VIEW"),
  TEMP_RR_CONVERSATION_CONTAINER_VIEW("TEMP_RR_CONVERSATION_CONTAINER_VIEW"),
  /**
   * Class.toString() on an interface returns "interface " followed by the full name, so this name
   * carries that prefix.
   */
  CONVERSATION_CONTAINER_VIEW(ThreadModel.class.toString());

  String name;

  ContainerViewType(final String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public static ContainerViewType fromFileSource(final FileSource fileSource) {
    // Checked in order: previous or document sources map to the temporary view, TEMP_REVIEW_RM
    // maps to TEMP_RR, and every other source maps to the regular view.
    if (fileSource.isPreviousOrDocument())
      return TEMP_CONVERSATION_CONTAINER_VIEW;
    else if (fileSource.equals(FileSource.TEMP_REVIEW_RM))
      return TEMP_RR_CONVERSATION_CONTAINER_VIEW;
    else
      return CONVERSATION_CONTAINER_VIEW;
  }

}
