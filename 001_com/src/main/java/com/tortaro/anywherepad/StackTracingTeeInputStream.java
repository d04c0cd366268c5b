/*
 * Tee input stream that, on close, stores in closedBy the stack frame of whoever called close, so
 * ReloginRetryHandler can tell whether its parser closed the body early.
 */
package com.tortaro.anywherepad;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.input.TeeInputStream;
import org.apache.commons.lang3.mutable.Mutable;

class StackTracingTeeInputStream extends TeeInputStream {

  final Mutable closedBy;
  final ReloginRetryHandler owner;

  StackTracingTeeInputStream(
      ReloginRetryHandler owner,
      InputStream input,
      OutputStream branch,
      boolean closeBranch,
      Mutable closedBy) {
    super(input, branch, closeBranch);
    this.owner = owner;
    this.closedBy = closedBy;
  }

  @Override
  public void close() throws IOException {
    super.close();
    // Index 0 is getStackTrace and 1 is this close method, so 2 is the caller; the value is set
    // only after super.close succeeds.
    closedBy.setValue(Thread.currentThread().getStackTrace()[2]);
  }
}
