/*
 * Raises a UI event asking to view a resolution from an email link. The event carries the
 * resolution ID, the VIEW_FROM_EMAIL download action and a semaphore that starts with zero
 * permits, and the method then blocks until a permit is released.
 */
package com.tortaro.anywherepad.utils.g.actions;

import com.tortaro.anywherepad.E.e.event.ResolutionDownloadEvent;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.utils.action.UriAction;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * URL action that opens a resolution from an email link and waits until it has been handled.
 */
public class ViewResolutionAction extends UriAction {

  public static final Logger logger = LoggerFactory.getLogger(ViewResolutionAction.class);

  @Override
  public void execute() {
    try {
      Semaphore done = new Semaphore(0);
      Application.raiseEvent(Events.newUIEvent(VotingEvent.VIEW_RESOLUTION_FROM_EMAIL, 
          new ResolutionDownloadEvent(this.getDetails().getResolnId(), DownloadAction.VIEW_FROM_EMAIL, false, done), IModel.class).build());
      // The semaphore starts with no permits, so this waits until the handler of the event
      // releases one.
      done.acquire();
    } 
    catch(InterruptedException e) {
      logger.error("Opening resolution via email link failed", e);
    }
  }
}
