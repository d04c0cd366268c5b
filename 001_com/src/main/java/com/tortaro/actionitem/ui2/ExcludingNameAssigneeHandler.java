/*
 * External-assignee handler that accepts one reserved name without the base name checks; all other
 * names go through the usual blank and duplicate checks.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.actionitem.Attendee;

import java.util.List;
import java.util.Objects;

public abstract class ExcludingNameAssigneeHandler extends ExternalAssigneeHandler {

  private final String reservedName;

  public ExcludingNameAssigneeHandler(
      String documentKey, List<Attendee> existingAssignees, String reservedName) {
    super(documentKey, existingAssignees);
    this.reservedName = Objects.requireNonNull(reservedName);
  }

  @Override
  protected boolean isValidName(String name) {
    // Compared ignoring case, so "Anna" matches a reserved "anna" and skips the duplicate warning;
    // name must not be null.
    return name.equalsIgnoreCase(reservedName) || super.isValidName(name);
  }
}
