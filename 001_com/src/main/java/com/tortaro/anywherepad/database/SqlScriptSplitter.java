/*
 * Turns a script into its non-empty statements: strips comments from -- to line end, splits on
 * every semicolon and trims each piece.
 */
package com.tortaro.anywherepad.database;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SqlScriptSplitter {
  private static final Pattern COMMENT_PATTERN = Pattern.compile("--.*");

  public List<String> splitStatements(String rawScript) {
    // Matching ignores quoting, so a literal containing -- or a semicolon is cut; scripts must
    // keep both out of string literals.
    rawScript = COMMENT_PATTERN.matcher(rawScript).replaceAll("");
    String[] statements = rawScript.trim().split(";");
    List<String> connectedStatements = new ArrayList<>();
    for (String statement : statements) {
      statement = statement.trim();
      if (!statement.isEmpty()) {
        connectedStatements.add(statement);
      }
    }
    return connectedStatements;
  }
}
