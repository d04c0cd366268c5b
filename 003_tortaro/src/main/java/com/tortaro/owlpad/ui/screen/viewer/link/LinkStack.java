/*
 * Last-in-first-out record of followed links. Each entry holds the page number the link was
 * followed from and whether the target opened in a new file.
 */
package com.tortaro.owlpad.ui.screen.viewer.link;

import java.util.ArrayDeque;

public class LinkStack {

  private class LinkHistory {

    private final int callingPageNo;
    private final boolean openedInNewFile;

    public LinkHistory(int callingPageNo, boolean openedInNewFile) {
      this.callingPageNo = callingPageNo;
      this.openedInNewFile = openedInNewFile;
    }

    public int getCallingPageNo() {
      return callingPageNo;
    }

    public boolean isOpenedInNewFile() {
      return openedInNewFile;
    }

  }
  
  private ArrayDeque<LinkHistory> linkHistoryStack = new ArrayDeque<LinkHistory>();

  public void pushLinkHistory(int callingPageNo, boolean openedInNewFile) {
    linkHistoryStack.push(new LinkHistory(callingPageNo, openedInNewFile));
  }

  public LinkHistory popLinkHistory() {
    // ArrayDeque.pop throws NoSuchElementException on an empty stack, so check isLinkHistoryEmpty
    // before calling this.
    return linkHistoryStack.pop();
  }

  public void clearLinkHistory() {
    linkHistoryStack.clear();
  }

  public boolean isLinkHistoryEmpty() {
    return linkHistoryStack.isEmpty();
  }
  
}
