/*
 * Sends a conversation's resolved or reopened state to the ConversationManager singleton and
 * reports the outcome through a NavigatorHost. updateResolveValue puts the conversation id and
 * requested state into a ConversationRequestBuilder, converts it with
 * ConversationSessions.toUpdateParams and hands the returned future to runWithProgress, which runs
 * it under a BuilderFactory task tied to the host's shell, region and bounds. A true result makes
 * the DocumentViewerData read-only; a false result or any caught exception goes to
 * showResolveError.
 */
package com.tortaro.anywherepad.conversation.resolve;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.L.widgets.NavigatorHost;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.event.conversation.ConversationIdEvent;
import com.tortaro.anywherepad.conversation2.ConversationException;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationRequestBuilder;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.eclipse.swt.graphics.Region;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationResolver<N extends NavigatorHost>
{
    private Logger log = LoggerFactory.getLogger(ConversationResolver.class);
    private N host;
    /**
     * Public and non-final, so it can be replaced after construction; updateResolveValue touches
     * it only after a successful update.
     */
    public DocumentViewerData view;

    public ConversationResolver(N host,
            DocumentViewerData data)
    {
        this.host = host;
        this.view = data;
    }
    
    protected N getHost()
    {
        return host;
    }
    
    /**
     * resolved is the state being requested, true to resolve and false to reopen; it is sent as
     * the notify flag and also picks the error messages.
     */
    public void updateResolveValue(Conversation selected, boolean resolved)
    {
        try
        {
            ConversationRequestBuilder conversationParams = new ConversationRequestBuilder();
            conversationParams.setSubject(selected.getConversationId());
            conversationParams.setNotify(resolved);
            
            Boolean resolveSuccessful = runWithProgress(ConversationManager.getInstance().updateConversation(
                                                            ConversationSessions.toUpdateParams(conversationParams),
                                                            null),
                                                        MessageKey.GEN_PLS_WAIT.getText());

            // A null result unboxes into a NullPointerException here, and a non-Boolean result
            // fails the cast in runWithProgress; both are RuntimeExceptions, so they are logged in
            // the catch below and shown as the same error as a false result.
            if (!resolveSuccessful)
            {
                showResolveError(resolved);
            }
            else
            {
                view.setReadOnly(true);
            }
        }
        catch (ConversationException | InterruptedException | ExecutionException | RuntimeException e)
        {
            log.error("Error updating resolve value of conversation", e);
            showResolveError(resolved);
        }
    }
    
    /**
     * Casts whatever the task returns to Boolean, so the future must yield a Boolean or null; the
     * declared InterruptedException and ExecutionException are left to the caller, which catches
     * both.
     */
    public Boolean runWithProgress(Future<?> future, String title) throws InterruptedException, ExecutionException
    {
        Region region = host.getRegion();
        
        try
        {
            Boolean result = (Boolean) BuilderFactory.newTaskBuilder(title)
                                           .withShell(host.getShell())
                        .withRegion(region)
                        .withBounds(host.getHostBounds())
                        .run(future);
            return result;
        }
        finally
        {
            // The region taken from the host is disposed by this method once the task has returned or thrown.
            region.dispose();
        }
    }
    
    /**
     * true shows the resolve-error title and message, false the reopen-error pair, both through
     * the host's relocate.
     */
    protected void showResolveError(boolean resolved)
    {
        if (resolved)
        {
            host.relocate(MessageKey.CONVERSATION_RESOLVE_ERROR_TITLE,
                         MessageKey.CONVERSATION_RESOLVE_ERROR_MESSAGE);
        }
        else
        {
            host.relocate(MessageKey.CONVERSATION_REOPEN_ERROR_TITLE,
                         MessageKey.CONVERSATION_REOPEN_ERROR_MESSAGE);
        }
    }
    
    /**
     * Raises a SEND_MARK_MEMOS_READ logic event carrying only the conversation id through
     * Application.raiseEvent; nothing is awaited or returned.
     */
    protected void markMemosRead(Conversation conversation)
    {
        Application.raiseEvent(Events.newLogicEvent(ConversationEvent.SEND_MARK_MEMOS_READ,
                new ConversationIdEvent(conversation.getConversationId()), null)
                .build());
    }
}
