package com.tortaro.anywherepad.action;

import com.tortaro.anywherepad.review.ReviewPurpose;

/**
 * Factory to create a relevant action.
 */
public class ActionFactory {

  /**
   * Every call returns a new PromptParticipantsAction, whatever the purpose.
   */
  public static Action create(ReviewPurpose p) {
    return new PromptParticipantsAction();
  }

}
