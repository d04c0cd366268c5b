package com.tortaro.anywherepad.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Action that can generate a {@link java.sql.SQLException}.
 */
@FunctionalInterface
public interface SqlFunction<T> {
  /**
   * Operates the action and may throw {@link java.sql.SQLException} with operation errors.
   */
  T operate(Connection connection) throws SQLException;
}
