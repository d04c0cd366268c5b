/*
 * Parameterless action callback, functional so a lambda can implement it.
 */
package com.tortaro.anywherepad.conversation.callbacks;

import org.eclipse.swt.internal.SWTEventListener;

@FunctionalInterface
public interface ActionListener extends SWTEventListener
{
    void onAction();
}
