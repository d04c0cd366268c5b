/*
 * Wraps a request body stream so that write and flush failures are counted against the owning
 * connection's ConnectivityNotifier before the IOException is rethrown to the caller.
 */
package com.tortaro.anywherepad;

import java.io.IOException;
import java.io.OutputStream;

class DuplicatingOutputStream extends OutputStream {

  final OutputStream target;
  final ReplayingConnection owner;

  DuplicatingOutputStream(ReplayingConnection proxy, OutputStream target) {
    this.owner = proxy;
    this.target = target;
  }

  /**
   * Only the single-byte write is overridden, but OutputStream's array writes loop over it, so
   * their failures are counted too.
   */
  @Override
  public void write(int ch) throws IOException {
    try {
      target.write(ch);
    } catch (IOException ex) {
      owner.connectivity.recordFailure();
      throw ex;
    }
  }

  @Override
  public void flush() throws IOException {
    try {
      target.flush();
    } catch (IOException ex) {
      owner.connectivity.recordFailure();
      throw ex;
    }
  }

  @Override
  public void close() throws IOException {
    // close passes straight through and records no failure.
    target.close();
  }
}
