package com.tortaro.anywherepad.link;

/**
 * Specifies the mode of a {@link PageView}.
 */
public enum ViewMode {
  MAIN,
  SIDE,
  PRINT;

  /**
   * Checks if this page is in main mode.
   * 
   * @return <code>true</code> if this page is in main mode, <code>false</code> otherwise
   */
  public boolean isMain() {
    // Each check compares against one constant, so exactly one of isMain, isSide and isPrint is
    // true for a value.
    return MAIN.equals(this);
  }

  /**
   * Checks if this page is in side mode.
   * 
   * @return <code>true</code> if this page is in side mode, <code>false</code> otherwise
   */
  public boolean isSide() {
    return SIDE.equals(this);
  }

  /**
   * Checks if this page is in print mode.
   * 
   * @return <code>true</code> if this page is in print mode, <code>false</code> otherwise
   */
  public boolean isPrint() {
    return PRINT.equals(this);
  }
}
