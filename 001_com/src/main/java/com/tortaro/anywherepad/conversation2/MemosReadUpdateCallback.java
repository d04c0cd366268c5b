/*
 * Handles the server's reply to a memos-read update. On success it combines the read_memos that
 * were sent with the returned marked-read timestamp into a MemosReadFetchNotification. It then
 * raises that notification as a FETCHED_MEMOS_READ_NOTIFICATION logic event through
 * FetchedMemosReadLogicHandler's executor. On failure it logs the error and falls back to
 * saveLastReadMemos, which writes each conversation's last read memo number to the local database.
 * That method then raises an UPDATE_MEMOS_READ event carrying a map from conversation id to
 * number.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.event.conversation.ConversationsUpdatedEvent;
import com.tortaro.anywherepad.event.conversation.FetchedMemosReadEvent;
import com.tortaro.anywherepad.handler.conversation.FetchedMemosReadLogicHandler;
import com.tortaro.anywherepad.handler.conversation.UpdateMemosReadLogicHandler;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationRow;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadFetchNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadUpdateResponseData;
import com.tortaro.conversations.net.rpc.api.params.MemosReadUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.ReadMemos;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemosReadUpdateCallback extends ResponseCallback<MemosReadUpdateResponseData> {
  private final static Logger logger = LoggerFactory.getLogger(MemosReadUpdateCallback.class);
  
  /**
   * The request parameters are kept so that both the success path and the failure path work from
   * the same read_memos list.
   */
  private final MemosReadUpdateParams params;

  public MemosReadUpdateCallback(MemosReadUpdateParams params) {
    this.params = params;
  }
  
  @Override
  protected void onSuccess(MemosReadUpdateResponseData response) {
    MemosReadFetchNotification memosReadNotif = new MemosReadFetchNotification(this.params.read_memos, response.marked_read_timestamp, null);
    FetchedMemosReadEvent event=new FetchedMemosReadEvent(memosReadNotif);
    // Raising the event is submitted to the handler's executor rather than run inline in this
    // method.
    FetchedMemosReadLogicHandler.executor.execute(() ->Application.raiseSyncEvent(
        Events.newLogicEvent(ConversationEvent.FETCHED_MEMOS_READ_NOTIFICATION, event,null).build()));
  }

  @Override
  protected void onError(Exception e) {
    logger.warn("Found an exception on memos read update. {}", describeError(e), e);
    // Only save in local DB when there is an error
    saveLastReadMemos();
  }

  /**
   * Public, so it can be called outside the error path as well. It does nothing when params, the
   * read list or the logged-in user is missing. The user id string must parse as a long, or a
   * NumberFormatException propagates.
   */
  public void saveLastReadMemos(){

    if (params != null) {
      List<ReadMemos> reads = params.read_memos;
      if (reads != null && !reads.isEmpty()) {
        
      User currentUser=AppContext.getLoginUser();
      if(currentUser!=null){
        long userId=Long.parseLong(currentUser.getUserId());
        String userServerId=currentUser.getServerId();
        HashMap<String,Long> lastMemosMap=new HashMap<>();
        // One ConversationRow instance is reused for every entry and repopulated with each
        // conversation's key before it is used.
        ConversationRow conv=new ConversationRow();
        for (ReadMemos read : reads) {
          Long lastId = read.last_read_memo_number;
          // Entries without a last read number are skipped entirely and do not appear in the event
          // map.
          if (lastId == null) {
            continue;
          }

          String convId = read.conv_id;
          // The map entry is added before the database write, so a conversation whose save fails
          // is still reported in the event. A repeated conv_id keeps the later number.
          lastMemosMap.put(convId, lastId);
          // Each conversation uses its own connection and is committed on its own, so a failure on
          // one entry does not undo the entries already saved.
          try (Connection c = Database.openConnection(false)) {
            try {
              conv.populate(read.conv_id,userServerId,userId);
              // A conversation that does not exist locally is skipped, but the commit still runs.
              if(conv.exists(c)) {
                conv.retrieveByPk(c);
                conv.updateLatestMemoSeen(c, lastId);
                conv.update(c);
              }
              c.commit();
            } catch (SQLException e) {
              // The rollback discards this conversation's partial update. The rethrow sends the
              // error to the outer catch, which logs it and moves on to the next entry.
              c.rollback();
              throw e;
            }
          } catch (SQLException e) {
            logger.error(String.format("An error occured while saving latest memo seen number %s for conversation %s .", lastId, convId), e);
          }
        }
        // The event is raised even when every save failed, as long as the user and a non-empty
        // read list were present. A list whose entries all lack a number gives an empty map.
        final ConversationsUpdatedEvent event = new ConversationsUpdatedEvent(lastMemosMap,true);
        UpdateMemosReadLogicHandler.executor.execute(() -> Application.raiseSyncEvent(
            Events.newLogicEvent(ConversationEvent.UPDATE_MEMOS_READ, event,IModel.class).build()));

      }
      }
    }
  }
}
