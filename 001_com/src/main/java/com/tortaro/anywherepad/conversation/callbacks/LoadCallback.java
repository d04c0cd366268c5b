/*
 * Callback handed the Memo once it has been loaded.
 */
package com.tortaro.anywherepad.conversation.callbacks;

import com.tortaro.anywherepad.conversation.Memo;

public interface LoadCallback
{
    void onLoaded(Memo loaded);
}
