/*
 * Click handler that opens a help topic from a meeting's agenda. performAction starts a task
 * labelled with the loading-help progress text, which runs MeetingManager.markMeetingAndOpen for
 * the stored meeting details and item number on a named LoggingThread, so the open does not run on
 * the clicking thread.
 */
package com.tortaro.anywherepad.help;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.app.LoggingThread;
import com.tortaro.figure.click.FigureClickHandler;

import org.eclipse.draw2d.Figure;

public class OpenTopicAction
         extends FigureClickHandler
{

     private RemoteMeetingDetails topic;
     private int itemNo;

     public OpenTopicAction(Figure parent, RemoteMeetingDetails topic, boolean updateCursor, int itemNo, Figure... others)
     {
          super(parent, updateCursor, others);
          this.topic = topic;
          this.itemNo = itemNo;
     }

     @Override
     protected void performAction()
     {
          // With null meeting details the click does nothing.
          if (topic != null)
          {
               BuilderFactory.newTaskBuilder(MessageKey.PROGRESSBAR_LOADING_HELP.getText())
                         .runThread(new LoggingThread(() -> MeetingManager.markMeetingAndOpen(topic, itemNo),
                                   "Open Help Topics Thread"));
          }
     }

}
