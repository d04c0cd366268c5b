/*
 * Callback handed the Memo once it has been saved.
 */
package com.tortaro.anywherepad.conversation.callbacks;

import com.tortaro.anywherepad.conversation.Memo;

public interface SaveCallback
{
    void onSaved(Memo saved);
}
