/*
 * Binds the generic annotation stack to conversation annotations and their managers, using the
 * conversation renderer's side icon; the rest of the behaviour comes from AnnotationStack.
 */
package com.tortaro.anywherepad.annotation.conversation;

import com.tortaro.anywherepad.annotation.stack.AnnotationStack;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationRenderer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

public class AnnotationManagerProvider
    extends AnnotationStack<Annotation, AnnotationManager> {

  public AnnotationManagerProvider(DocumentViewerData context) {
    super(context, ConversationRenderer.sideIcon);
  }
}
