/*
 * Builds outgoing RPC requests and turns incoming JSON into typed objects, all through one shared
 * Gson instance. newRequest takes the next id from an atomic counter seeded with the current time
 * and wraps the RPC type, id and params in an RpcRequest, which serializes itself on first use and
 * keeps the JSON. RpcDeserializers holds one RpcDeserializer per response type; each works as a
 * callback that parses an RpcNotification's response_data into that type. ArbitraryPropSupplier
 * reads single keys from a notification's raw JSON and collects the properties not in the set that
 * initExpectedProps gathers from a class's public fields.
 */
package com.tortaro.conversations.net;

import com.tortaro.conversations.net.rpc.api.RpcType;
import com.tortaro.conversations.net.rpc.api.notifications.AttachmentTokenResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationInsertResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationMemoFetchResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationMemoSendResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadUpdateResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.RpcNotification;
import com.tortaro.conversations.net.rpc.api.notifications.SubscriptionNotifsFetchResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.SubscriptionResyncResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class ConversationsSessionCodec {

	private final Gson gson;
	public final RpcDeserializers deserialize;


	/**
	 * Parses the notification's response_data into deserializeClass with the given Gson, so it can
	 * serve as a future's mapping callback.
	 */
	public static class RpcDeserializer<V> implements ConversationsRpcFuture.FunctionCallback<RpcNotification, V> {

		private final Class<? extends V> deserializeClass; 
		private final Gson gson;


		public RpcDeserializer(final Class<? extends V> deserializeClass, final Gson gson) {
			this.deserializeClass = deserializeClass;
			this.gson = gson;
		}

		@Override
		public V apply(final RpcNotification notification)
		{
			return gson.fromJson(notification.response_data, deserializeClass);
		}

	}


	/**
	 * Seeded with the current epoch milliseconds; incrementAndGet runs before first use, so a seed
	 * of 1000 gives a first id of "1001".
	 */
	private final AtomicLong rpcIdSequence = new AtomicLong(System.currentTimeMillis());

	public ConversationsSessionCodec(final Gson gson) {
		this.gson = gson;
		this.deserialize = new RpcDeserializers(gson);
	}

	public RpcRequest newRequest(final RpcType rpc, final Object params) {
		// The atomic increment gives concurrent callers distinct ids.
		final String rpcId = String.valueOf(rpcIdSequence.incrementAndGet());
		return new RpcRequest(rpc, rpcId, params, gson);
	}


	public class RpcDeserializers
	{
		public final RpcDeserializer<ConversationInsertResponseData> conversationInsert;
		public final RpcDeserializer<ConversationMemoSendResponseData> conversationMemoSend;
		public final RpcDeserializer<ConversationMemoFetchResponseData> conversationMemoFetch;
		public final RpcDeserializer<SubscriptionNotifsFetchResponseData> subscriptionNotifsFetch;
		public final RpcDeserializer<SubscriptionResyncResponseData> subscriptionResync;
		public final RpcDeserializer<MemosReadUpdateResponseData> memosReadUpdate;
		public final RpcDeserializer<AttachmentTokenResponseData> attachmentNewToken;

		/**
		 * Discards the notification and yields null, for RPCs whose response data is not needed.
		 */
		public final ConversationsRpcFuture.FunctionCallback<RpcNotification, Void> toVoid;


		private RpcDeserializers(final Gson gson) {
			conversationInsert = new RpcDeserializer<>(ConversationInsertResponseData.class, gson);
			conversationMemoSend = new RpcDeserializer<>(ConversationMemoSendResponseData.class, gson);
			conversationMemoFetch = new RpcDeserializer<>(ConversationMemoFetchResponseData.class, gson);
			subscriptionNotifsFetch = new RpcDeserializer<>(SubscriptionNotifsFetchResponseData.class, gson);
			subscriptionResync = new RpcDeserializer<>(SubscriptionResyncResponseData.class, gson);
			memosReadUpdate = new RpcDeserializer<>(MemosReadUpdateResponseData.class, gson);
			attachmentNewToken = new RpcDeserializer<>(AttachmentTokenResponseData.class, gson);

			toVoid = new ConversationsRpcFuture.FunctionCallback<RpcNotification, Void>() {
				@Override
				public Void apply(RpcNotification oldValue) {
					return null;
				}
			};
		}

		/**
		 * These helpers use the outer codec's Gson, so any type adapters registered on it apply.
		 */
		public <Type> Type fromJson(String json, Class<Type> toType) {
			return ConversationsSessionCodec.this.gson.fromJson(json, toType);
		}
		public <T> T fromJson(final JsonElement json, final Class<T> classOfT) throws JsonSyntaxException {
			return ConversationsSessionCodec.this.gson.fromJson(json, classOfT);
		}
		/**
		 * Parsing goes through the codec's Gson, so a ConversationCrudNotification adapter
		 * registered on it is used here.
		 */
		public ConversationCrudNotification conversationCrud(final JsonElement json)
		{
			return ConversationsSessionCodec.this.gson.fromJson(json, ConversationCrudNotification.class);
		}
	}


	/**
	 * Gson serializes the public fields rpc, rpc_id, params and batch_params; the transient fields
	 * are skipped.
	 */
	public static class RpcRequest
	{

		public final RpcType rpc;
		/** Sequential id, seeded from the current time in milliseconds by the factory. */
		public final String rpc_id;	
		public final Object params;
		public final Object batch_params;

		/** Transient, so it is left out of the serialized JSON. */
		private final transient Gson gson;

		/**
		 * Serialized JSON, filled in on the first getJson call and reused afterward.
		 */
		private transient String json;

		private RpcRequest(final RpcType rpc
				, final String rpcId
				, final Object params
				, final Gson gson) {
			this(rpc, rpcId, params, null, gson);
		}

		public RpcRequest(RpcType rpc, String rpc_id, Object params, Object batch_params, Gson gson) {
			super();
			this.rpc = rpc;
			this.rpc_id = rpc_id;
			this.params = params;
			this.batch_params = batch_params;
			this.gson = gson;
		}

		/**
		 * The copy keeps the same rpc_id but starts with an empty JSON cache, so it serializes
		 * again with the batch params included.
		 */
		public RpcRequest withBatchParams(Object batchParams) {
			return new RpcRequest(this.rpc, this.rpc_id, this.params, batchParams, this.gson);
		}

		public String getJson()
		{
			if (json == null)
			{
				json = gson.toJson(this);
			}

			return json;
		}

	}


	public static class ArbitraryPropSupplier {
		private final Gson backingDeserializer;

		public ArbitraryPropSupplier(final Gson backingDeserializer) {
			this.backingDeserializer = backingDeserializer;
		}

		/**
		 * Only a missing key gives null; a value that is an object or array makes getAsString
		 * throw.
		 */
		public String getPropString(final String key, final ArbitraryPropNotif notif) {
			final JsonElement jsonElement = notif.getBackingJson().get(key);

			if (jsonElement == null) {
				return null;
			}

			return jsonElement.getAsString();
		}

		/**
		 * A JSON string holding digits also converts, so "42" and 42 both yield 42L.
		 */
		public Long getPropLong(final String key, final ArbitraryPropNotif notif) {
			final JsonElement jsonElement = notif.getBackingJson().get(key);

			if (jsonElement == null) {
				return null;
			}

			return jsonElement.getAsLong();
		}

		public Integer getPropInt(final String key, final ArbitraryPropNotif notif) {
			final JsonElement jsonElement = notif.getBackingJson().get(key);

			if (jsonElement == null) {
				return null;
			}

			return jsonElement.getAsInt();
		}

		public Map<String, Object> getPropMap(final String key, final ArbitraryPropNotif notif) {
			final JsonElement jsonElement = notif.getBackingJson().get(key);

			if (jsonElement == null) {
				return null;
			}

			// With a raw Map target and default Gson settings, JSON numbers come back as Double,
			// so 5 becomes 5.0.
			return backingDeserializer.fromJson(jsonElement, Map.class);
		}

		public List<Object> getPropList(final String key, final ArbitraryPropNotif notif) {
			final JsonElement jsonElement = notif.getBackingJson().get(key);

			if (jsonElement == null) {
				return null;
			}

			return backingDeserializer.fromJson(jsonElement, List.class);
		}

		/** Returns the backing JSON's properties that are not among the notification's expected properties. */
		public Map<String, Object> getArbitraryProps(ArbitraryPropNotif notif) {
			{
				// When the notification already holds a cached map, that map is returned as is.
				Map<String, Object> cachedProps = notif.getCachedArbitraryProps();

				if (cachedProps != null) {
					return cachedProps;
				}
			}

			final Set<String> expectedProps = notif.getExpectedProps();

			final Map<String, Object> newArbitraryProps = backingDeserializer.fromJson(notif.getBackingJson(), Map.class);

			// Removal goes through the iterator because removing from the map directly while
			// iterating would throw ConcurrentModificationException. For example,
			// {"id":1,"extra":"x"} with expected props {id} leaves {extra="x"}.
			Iterator<Map.Entry<String, Object>> propIterator = newArbitraryProps.entrySet().iterator();

			while (propIterator.hasNext()) {
				Map.Entry<String, Object> entry = propIterator.next();
				if (expectedProps.contains(entry.getKey())) {
					propIterator.remove();
				}
			}

			return newArbitraryProps;
		}

	}

	/**
	 * Implemented by notifications that keep their raw JsonObject, so properties outside their
	 * declared fields can still be read.
	 */
	public static interface ArbitraryPropNotif
	{
		public JsonObject getBackingJson();

		public Set<String> getExpectedProps();

		public Map<String, Object> getCachedArbitraryProps();

		public void setCachedArbitraryProps(Map<String, Object> props);

	}

	/**
	 * Class.getFields returns only public fields, including inherited and static ones, so private
	 * fields are never counted as expected.
	 */
	public static Set<String> initExpectedProps(final Class<?> notifClass) {
		final Set<String> props = new HashSet<>();
		for (final Field field : notifClass.getFields()) {
			props.add(field.getName());
		}
		return props;
	}

}
