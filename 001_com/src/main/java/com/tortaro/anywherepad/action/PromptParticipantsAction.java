/*
 * Error-dialog action whose run passes the participants prompt key first and the empty text
 * second.
 */
package com.tortaro.anywherepad.action;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.richtext.BareText;

public class PromptParticipantsAction extends PairedAction {

  public PromptParticipantsAction() {
    super(BareText.EMPTY, MessageKey.SHARED_ANNOTATIONS_PROMPT_PARTICIPANTS);
  }
}
