/*
 * Collects several RPCs into one batch call. Each add method registers a procedure with the
 * session, records its pending request in call order and returns a BatchRequest whose future
 * yields that procedure's deserialized answer. A BatchRequest can make a ResponseReference to a
 * property of its own answer and attach it as a parameter of another procedure. execute then sends
 * every procedure, with such parameters merged in, as the procedures list of a single batch RPC
 * and starts the per-procedure timeouts.
 */
package com.tortaro.conversations.net;

import com.tortaro.conversations.net.rpc.api.RpcType;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationInsertResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationMemoSendResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadUpdateResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.RpcNotification;
import com.tortaro.conversations.net.rpc.api.params.ConversationDeleteParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationInsertParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoSendParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.MemosReadUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.ReadMemos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpcBatch {
    /**
     * Pending requests in registration order; execute sends them in this same order.
     */
    private final List<PendingRpcRequest> procedures = new ArrayList<>();
    /**
     * Keyed by the rpc_id of the procedure that receives references; each inner map sends a
     * parameter name to a reference object.
     */
    private final Map<String, Map<String, Object>> batchParamsMap = new HashMap<>();
    private final ConversationsSession convSession;
    private final ConversationsSessionCodec jsonCodec;

    protected RpcBatch(ConversationsSession convSession) {
        this.convSession = convSession;
        this.jsonCodec = convSession.getJsonCodec();
    }

    public BatchRequest<ConversationInsertResponseData> conversationInsert(ConversationInsertParams params) {
        return registerBatchedProc(RpcType.conversation_insert, params, jsonCodec.deserialize.conversationInsert);
    }

    public BatchRequest<Void> conversationUpdate(ConversationUpdateParams params) {
        return registerBatchedProc(RpcType.conversation_update, params, jsonCodec.deserialize.toVoid);
    }

    public BatchRequest<Void> conversationDelete(String conversationId) {
        return conversationDelete(new ConversationDeleteParams(conversationId));
    }

    public BatchRequest<Void> conversationDelete(ConversationDeleteParams params) {
        return registerBatchedProc(RpcType.conversation_delete, params, jsonCodec.deserialize.toVoid);
    }

    public BatchRequest<ConversationMemoSendResponseData> conversationMemoSend(String conversationId, String memoText) {
        return conversationMemoSend(new ConversationMemoSendParams(conversationId, memoText));
    }

    public BatchRequest<ConversationMemoSendResponseData> conversationMemoSend(ConversationMemoSendParams params) {
        return registerBatchedProc(RpcType.conversation_memo_send, params, jsonCodec.deserialize.conversationMemoSend);
    }
    
    public BatchRequest<MemosReadUpdateResponseData> memosReadUpdate(String conversationId, Long memoNumber) {
        // Wraps a single ReadMemos for one conversation and memo number into the list form the
        // params expect.
        return memosReadUpdate(new MemosReadUpdateParams(Collections.singletonList(new ReadMemos(conversationId, memoNumber, null))));
    }

    public BatchRequest<MemosReadUpdateResponseData> memosReadUpdate(MemosReadUpdateParams params) {
        return registerBatchedProc(RpcType.memos_read_update, params, jsonCodec.deserialize.memosReadUpdate);
    }
    
    public BatchRequest<Void> clientReset() {
        // client_reset carries an empty parameter map.
        return registerBatchedProc(RpcType.client_reset, Collections.<String, Object> emptyMap(), jsonCodec.deserialize.toVoid);
    }

    private <OutputType> BatchRequest<OutputType> registerBatchedProc(RpcType rpc, Object params, ConversationsRpcFuture.FunctionCallback<RpcNotification, OutputType> deserializer) {
        // Registration happens when a procedure is added, so the caller has a future to chain
        // before the batch is sent; the raw notification future is mapped through the given
        // deserializer.
        final ConversationsSessionRpcExecutor.RegistrationResult regRpc = convSession.registerInternalProcedure(rpc, params);
        procedures.add(regRpc.pendingRpc);
        return new BatchRequest<>(regRpc.pendingRpc.rpc, regRpc.future.thenApply(deserializer));
    }

    public ConversationsRpcFuture<Void> execute() {
        final Map<String, Object> params = new HashMap<>();
        final List<Object> proceduresParam = new ArrayList<>(procedures.size());
        for (PendingRpcRequest rpcReq: procedures) {
            // Procedures with no references are sent as registered; the others are sent through
            // withBatchParams with their reference map.
            final Map<String, Object> batchParams = batchParamsMap.get(rpcReq.rpc.rpc_id);
            if (batchParams == null) {
                proceduresParam.add(rpcReq.rpc);
                continue;
            }

            proceduresParam.add(rpcReq.rpc.withBatchParams(batchParams));
        }
        // An empty batch still sends procedures, as an empty list.
        params.put("procedures", proceduresParam);

        for (PendingRpcRequest rpcReq: procedures) {
            // the timeouts of the individual RPCs in the batch start once execute is called.
            rpcReq.scheduleTimeout();
        }
        // The returned future covers only the batch call itself and yields Void; results of the
        // individual procedures are read from each BatchRequest future instead.
        return convSession.callRpcFromExternal(RpcType.batch, params).thenApply(jsonCodec.deserialize.toVoid);
    }

    public class ResponseReference {
        /**
         * Holds the reference map built by newReference; setBatchParam copies it into the
         * receiving procedure's parameters.
         */
        private final Object referenceObj;

        private ResponseReference(Object referenceObj) {
            this.referenceObj = referenceObj;
        }
    }

    public class BatchRequest<ResponseType> {
        private final ConversationsSessionCodec.RpcRequest rpc;
        public final ConversationsRpcFuture<ResponseType> future;

        public BatchRequest(ConversationsSessionCodec.RpcRequest rpc, ConversationsRpcFuture<ResponseType> future) {
            this.rpc = rpc;
            this.future = future;
        }

        public ResponseReference newReference(String responseProperty) {
            // For rpc_id a and property conversation_id, the reference object is the map
            // {a=conversation_id}.
            return new ResponseReference(Collections.<String, Object> singletonMap(rpc.rpc_id, responseProperty));
        }

        public BatchRequest<ResponseType> setBatchParam(String param, ResponseReference reference) {
            // Creates the inner map on first use, and setting the same param again replaces the
            // earlier reference. For example, memoSend.setBatchParam("conversation_id",
            // insert.newReference("conversation_id")) stores {conversation_id={a=conversation_id}}
            // under the memo send's rpc_id. The method returns this so calls can chain.
            Map<String, Object> batchParams = batchParamsMap.get(rpc.rpc_id);
            if (batchParams == null) {
                batchParams = new HashMap<>();
                batchParamsMap.put(rpc.rpc_id, batchParams);
            }

            batchParams.put(param, reference.referenceObj);
            return this;
        }
    }
}
