/*
 * Ties each RPC constant to the class that models its parameters, which callers read through
 * paramsType. Entries grouped under conversation control, memos, subscriptions, attachments and
 * read status each have their own params class. The resync, reset and batch entries use Object
 * instead.
 */
package com.tortaro.conversations.net.rpc.api;

import com.tortaro.conversations.net.rpc.api.params.AttachmentNewDownloadTokenParams;
import com.tortaro.conversations.net.rpc.api.params.AttachmentNewUploadTokenParams;
import com.tortaro.conversations.net.rpc.api.params.AuthenticateParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationDeleteParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationInsertParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoFetchParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoSendParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.MemosReadFetchParams;
import com.tortaro.conversations.net.rpc.api.params.MemosReadUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.StartUploadSubsessionParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionEndParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionNotifsFetchParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

/**
 * Enumerates all the RPCs of the API. The value is the name of the RPC, as required by the server.
 *
 */
public enum RpcType {

    /*
     * conversation control.
     */
    authenticate(AuthenticateParams.class),
    conversation_insert(ConversationInsertParams.class),
    conversation_update(ConversationUpdateParams.class),
    conversation_delete(ConversationDeleteParams.class),

    /*
     * memos.
     */
    conversation_memo_send(ConversationMemoSendParams.class),
    conversation_memo_fetch(ConversationMemoFetchParams.class),

    /*
     * subscriptions.
     */
    subscription_start(SubscriptionStartParams.class),
    subscription_end(SubscriptionEndParams.class),
    subscription_notifs_fetch(SubscriptionNotifsFetchParams.class),
    /**
     * Uses Object.class, so no dedicated params class describes this RPC's parameters.
     */
    subscription_resync(Object.class),

    /*
     * attachments.
     */
    attachment_new_upload_token(AttachmentNewUploadTokenParams.class),
    attachment_new_download_token(AttachmentNewDownloadTokenParams.class),

    /*
     * read status.
     */
    memos_read_update(MemosReadUpdateParams.class),
    memos_read_fetch(MemosReadFetchParams.class),

    /*
     * client reset.
     */
    client_reset(Object.class),

    // batch.
    batch(Object.class),

    /*
     * deprecated RPCs.
     */
    @Deprecated
    start_upload_subsession(StartUploadSubsessionParams.class),
    /**
     * attachment_download shares AttachmentNewDownloadTokenParams with
     * attachment_new_download_token, so both take the same parameter shape.
     */
    @Deprecated
    attachment_download(AttachmentNewDownloadTokenParams.class),
    /**
     * This semicolon ends the constant list, so the field and constructor can follow. The trailing
     * comma on the line before is legal Java.
     */
    ;

    // declare a specific type for the params of this RPC.
    public final Class<?> paramsType;

    /**
     * Enum constructors are implicitly private, so only the constants above can supply a class.
     * Because the field is final, each mapping stays fixed once the enum loads.
     */
    RpcType( Class<?> paramsType ) {
        this.paramsType = paramsType;
    } // ctor

} // enum
