/*
 * Callback handed the File produced when a recording finishes.
 */
package com.tortaro.anywherepad.conversation.callbacks;

import java.io.File;

public interface RecordFinishListener
{
    void onRecordFinish(File recordFile);
}
