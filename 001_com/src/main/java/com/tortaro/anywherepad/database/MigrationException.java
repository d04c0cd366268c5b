/*
 * Checked exception that carries only a message, for database migration failures.
 */
package com.tortaro.anywherepad.database;

class MigrationException extends Exception {
  private static final long serialVersionUID = -4908171007528767267L;

  MigrationException(String message) {
    super(message);
  }
}
