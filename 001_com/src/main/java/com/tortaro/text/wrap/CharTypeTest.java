/*
 * Predicate on a code point that BreakClass applies before its general-category check.
 */
package com.tortaro.text.wrap;

@FunctionalInterface
interface CharTypeTest {
  public boolean isType(final int codePoint);
}
