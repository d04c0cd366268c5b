/*
 * Two vote actions; toActionName prefixes the name, e.g. RESTART_VOTE gives "ACT_RESTART_VOTE".
 */
package com.tortaro.anywherepad.resolution;

/**
 * Enumeration of voting actions.
 */
public enum VoteActionType {
  
  RECORD_DECISION,
  
  RESTART_VOTE;
  
  public String toActionName() {
    return "ACT_" + this;
  }
}
