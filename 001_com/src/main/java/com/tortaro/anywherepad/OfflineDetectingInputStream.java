/*
 * Wraps another stream so that read failures switch the application offline before the IOException
 * reaches the caller. Bulk reads use InputStream's default, which calls read() byte by byte, so
 * they pass the same check.
 */
package com.tortaro.anywherepad;

import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that intercepts {@link IOException}, dispatches
 * {@link AppEventCode#SWITCH_OFFLINE}, and rethrows the exception.
 */
class OfflineDetectingInputStream extends InputStream
{

  private InputStream stream;

  OfflineDetectingInputStream(InputStream stream)
  {
    this.stream = stream;
  }

  @Override
  public int read() throws IOException
  {
    try
    {
      return stream.read();
    }
    catch (IOException e)
    {
      Application.raiseEvent(Events.newUIEvent(AppEventCode.SWITCH_OFFLINE, IModel.class).build());
      // The event is raised on every failing read, not just the first, and the original exception
      // is rethrown unchanged.
      throw e;
    }
  }

  @Override
  public void close() throws IOException
  {
    stream.close();
  }

}
