/*
 * STAND-IN: the conversation (chat) server the newer client talks to for chat and voice clips.
 * No such server can be had here, so this is a small working one (Java-WebSocket server side), written from
 * what the newer client's own request builders and parsers send and read (com/tortaro/conversations/net):
 * the client opens a websocket on the DMS address (https -> wss, same host, port and path; the DMS
 * stand-in's https port hands websocket upgrades and the /attach/ transfers on to this server, see
 * HttpsFront) with ?user_id=&client_id=&server_id=&api_version=. Each client frame is one JSON-RPC request
 * {rpc, rpc_id, params, batch_params}; each server frame one envelope {notification_seq_num,
 * notification_type, message}: rpc_response {response_to, rpc_id, status, error_code, response_data,
 * backend_error_message}, or a pushed notification (memo, conversation_inserted/updated/left/deleted,
 * fetched_notifications, fetched_memos_read) numbered 1, 2, 3 ... per client (user and client id), as the
 * client's sync state counts them; the numbering is kept like the conversations, so a client that reconnects
 * goes on from the number its session has acknowledged.
 * It keeps the conversations, their participants, their memos (with voice-clip attachments) and each user's
 * read marks in memory, and pushes new and changed conversations and new memos to the connected members.
 */
package com.tortaro.stubs.chat;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

public final class ChatServer extends WebSocketServer {

	/** the API version the authenticate reply reports (the client sends 2 and sends uploads multipart from 3) */
	static final int API_VERSION = 2;

	/** conversation fields the client's ConversationInsertParams / ConversationUpdateParams carry */
	private static final String[] CONV_FIELDS = { "title", "visibility", "meeting_id", "meeting_type", "doc_id",
			"page_no", "annotation_location", "annotation_color", "resolved_flag", "highlight_id" };

	/** One conversation. */
	static final class Conversation {
		final String id;
		final JsonObject fields = new JsonObject();
		final Set<Long> participants = new LinkedHashSet<>();
		final long creator;
		final long created;
		long updated;
		final List<JsonObject> memos = new ArrayList<>();

		Conversation(String id, long creator, long created) {
			this.id = id;
			this.creator = creator;
			this.created = created;
			this.updated = created;
		}
	}

	/** One connected client. */
	static final class Client {
		final WebSocket socket;
		final long userId;
		final String clientId;
		boolean authenticated;
		final AtomicInteger seq;
		/** subscriptions as "TYPE:id" */
		final Set<String> subscriptions = new LinkedHashSet<>();

		Client(WebSocket socket, long userId, String clientId, AtomicInteger seq) {
			this.socket = socket;
			this.userId = userId;
			this.clientId = clientId;
			this.seq = seq;
		}
	}

	private final Map<String, Conversation> conversations = new LinkedHashMap<>();
	/** user id -> conversation id -> last read memo number */
	private final Map<Long, Map<String, Long>> readMarks = new HashMap<>();
	/** attachment id -> bytes, and the upload / download tokens handed out */
	final Map<String, byte[]> attachmentData = new ConcurrentHashMap<>();
	final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	final Map<String, String> downloadTokens = new ConcurrentHashMap<>();
	private final Map<WebSocket, Client> clients = new ConcurrentHashMap<>();
	/** "user id:client id" -> the last notification number sent to that client */
	private final Map<String, AtomicInteger> seqNums = new ConcurrentHashMap<>();
	private final Gson gson = new Gson();

	public ChatServer(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	/** Starts the chat stand-in on the port (0: any free port) and returns it once it listens. */
	public static ChatServer start(int port) throws InterruptedException {
		ChatServer server = new ChatServer(port);
		server.start();
		synchronized (server) {
			while (!server.started) {
				server.wait(100);
			}
		}
		return server;
	}

	private volatile boolean started;

	@Override
	public void onStart() {
		started = true;
		log("conversation server stand-in on ws://127.0.0.1:" + getPort() + " (reached through the DMS https port)");
	}

	static void log(String message) {
		System.out.println("[chat] " + message);
	}

	// ---- connection ----

	@Override
	public void onOpen(WebSocket socket, ClientHandshake handshake) {
		Map<String, String> q = query(handshake.getResourceDescriptor());
		long userId;
		try {
			userId = Long.parseLong(q.getOrDefault("user_id", ""));
		} catch (NumberFormatException e) {
			socket.close(1008, "user_id missing");
			return;
		}
		String clientId = q.getOrDefault("client_id", "");
		clients.put(socket, new Client(socket, userId, clientId,
				seqNums.computeIfAbsent(userId + ":" + clientId, k -> new AtomicInteger())));
		log("open user " + userId + " client " + q.get("client_id") + " server " + q.get("server_id"));
	}

	@Override
	public void onClose(WebSocket socket, int code, String reason, boolean remote) {
		Client c = clients.remove(socket);
		if (c != null) {
			log("close user " + c.userId + " client " + c.clientId);
		}
	}

	@Override
	public void onError(WebSocket socket, Exception ex) {
		log("error: " + ex);
	}

	@Override
	public void onMessage(WebSocket socket, String text) {
		Client c = clients.get(socket);
		if (c == null) {
			return;
		}
		JsonObject req;
		try {
			req = JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			log("not a request: " + text);
			return;
		}
		synchronized (this) {
			handle(c, req);
		}
	}

	private static Map<String, String> query(String resource) {
		Map<String, String> q = new HashMap<>();
		String query = URI.create(resource).getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	// ---- requests ----

	private void handle(Client c, JsonObject req) {
		String rpc = str(req, "rpc");
		String rpcId = str(req, "rpc_id");
		JsonObject params = req.has("params") && req.get("params").isJsonObject() ? req.getAsJsonObject("params")
				: new JsonObject();
		log("user " + c.userId + " " + rpc + " " + (rpc != null && rpc.equals("authenticate") ? "" : params));
		if (!"authenticate".equals(rpc) && !c.authenticated) {
			error(c, rpc, rpcId, "not_authenticated", "Authenticate first.");
			return;
		}
		try {
			switch (rpc == null ? "" : rpc) {
				case "authenticate" -> authenticate(c, rpcId, params);
				case "client_reset" -> ok(c, rpc, rpcId, new JsonObject());
				case "subscription_start" -> subscriptionStart(c, rpcId, params, true);
				case "subscription_notifs_fetch" -> subscriptionStart(c, rpcId, params, false);
				case "subscription_end" -> {
					c.subscriptions.remove(str(params, "type") + ":" + nz(str(params, "id")));
					ok(c, rpc, rpcId, new JsonObject());
				}
				case "subscription_resync" -> resync(c, rpcId);
				case "conversation_insert" -> insert(c, rpcId, params);
				case "conversation_update" -> update(c, rpcId, params);
				case "conversation_delete" -> delete(c, rpcId, params);
				case "conversation_memo_send" -> memoSend(c, rpcId, params);
				case "conversation_memo_fetch" -> memoFetch(c, rpcId, params);
				case "memos_read_update" -> readUpdate(c, rpcId, params);
				case "memos_read_fetch" -> readFetch(c, rpcId, params);
				case "attachment_new_upload_token" -> {
					String token = params.has("token") && !params.get("token").isJsonNull() ? str(params, "token")
							: UUID.randomUUID().toString();
					JsonObject data = new JsonObject();
					data.addProperty("token", token);
					ok(c, rpc, rpcId, data);
				}
				case "attachment_new_download_token", "attachment_download" -> {
					String attachment = str(params, "attachment_id");
					if (attachment == null || !attachmentData.containsKey(attachment)) {
						error(c, rpc, rpcId, "not_found", "No attachment " + attachment);
						return;
					}
					String token = UUID.randomUUID().toString();
					downloadTokens.put(token, attachment);
					JsonObject data = new JsonObject();
					data.addProperty("token", token);
					ok(c, rpc, rpcId, data);
				}
				case "batch" -> batch(c, rpcId, params);
				default -> error(c, rpc, rpcId, "unsupported_rpc", "Unsupported RPC " + rpc);
			}
		} catch (RuntimeException e) {
			log("failed " + rpc + ": " + e);
			error(c, rpc, rpcId, "bad_request", String.valueOf(e.getMessage()));
		}
	}

	private void authenticate(Client c, String rpcId, JsonObject params) {
		// the client sends its DMS session id as the password; an empty one (nobody signed in) is refused
		String password = str(params, "password");
		if (password == null || password.isEmpty()) {
			error(c, "authenticate", rpcId, "auth_reject", "No session.");
			return;
		}
		c.authenticated = true;
		JsonObject data = new JsonObject();
		data.addProperty("server_api_version", API_VERSION);
		data.addProperty("server_build_number", "stand-in");
		ok(c, "authenticate", rpcId, data);
	}

	/** The batch's procedures in order, each answered under its own rpc_id; then the batch itself. */
	private void batch(Client c, String rpcId, JsonObject params) {
		Map<String, JsonObject> answers = new HashMap<>();
		JsonArray procedures = params.has("procedures") ? params.getAsJsonArray("procedures") : new JsonArray();
		for (JsonElement p : procedures) {
			JsonObject proc = p.getAsJsonObject();
			// batch_params: a parameter taken from an earlier procedure's reply {param: {rpc_id, key}}
			if (proc.has("batch_params") && proc.get("batch_params").isJsonObject()) {
				JsonObject procParams = proc.has("params") ? proc.getAsJsonObject("params") : new JsonObject();
				for (Map.Entry<String, JsonElement> e : proc.getAsJsonObject("batch_params").entrySet()) {
					if (e.getValue().isJsonObject()) {
						JsonObject ref = e.getValue().getAsJsonObject();
						JsonObject from = answers.get(str(ref, "rpc_id"));
						String key = ref.has("key") ? str(ref, "key") : e.getKey();
						if (from != null && from.has(key)) {
							procParams.add(e.getKey(), from.get(key));
						}
					}
				}
				proc.add("params", procParams);
			}
			lastAnswer = null;
			handle(c, proc);
			if (lastAnswer != null) {
				answers.put(str(proc, "rpc_id"), lastAnswer);
			}
		}
		ok(c, "batch", rpcId, new JsonObject());
	}

	private JsonObject lastAnswer;

	// ---- subscriptions ----

	/** The conversations a subscription covers that the user may see. */
	private List<Conversation> scope(long user, String type, String id) {
		List<Conversation> result = new ArrayList<>();
		for (Conversation conv : conversations.values()) {
			if (!visibleTo(conv, user, type, id)) {
				continue;
			}
			boolean in = switch (type == null ? "" : type) {
				case "OVW" -> true;
				case "CVN" -> conv.id.equals(id);
				default -> type.equalsIgnoreCase(str(conv.fields, "meeting_type")) && nz(id).equals(str(conv.fields, "meeting_id"));
			};
			if (in) {
				result.add(conv);
			}
		}
		return result;
	}

	/** A member (creator or participant) sees a conversation; one visible to a meeting ("MTG") is seen by
	 *  whoever follows that meeting, a shared one on a library document (no meeting) by every user, as the DMS
	 *  opens library documents to every user (DmsStandIn.mayRead). */
	private boolean visibleTo(Conversation conv, long user, String type, String id) {
		if (conv.creator == user || conv.participants.contains(user)) {
			return true;
		}
		String meeting = nz(str(conv.fields, "meeting_id"));
		return "MTG".equals(str(conv.fields, "visibility")) && type != null
				&& (meeting.isEmpty() || !"OVW".equals(type) && nz(id).equals(meeting));
	}

	private boolean follows(Client c, Conversation conv) {
		if (conv.creator == c.userId || conv.participants.contains(c.userId)) {
			return true;
		}
		if ("MTG".equals(str(conv.fields, "visibility"))) {
			String meeting = nz(str(conv.fields, "meeting_id"));
			for (String s : c.subscriptions) {
				// a library document's shared conversation goes to the overview's subscribers
				if (meeting.isEmpty() ? s.startsWith("OVW:") : s.endsWith(":" + meeting) && !s.startsWith("OVW:")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * subscription_start / subscription_notifs_fetch: the covered conversations changed after update_timestamp
	 * (all of them without one, or "auto"), with their memos from then when fetch_memos is "after", go out
	 * in one fetched_notifications carrying the request's rpc_id before the reply {fetch_count,
	 * retrieval_timestamp_from, retrieval_timestamp_to}.
	 */
	private void subscriptionStart(Client c, String rpcId, JsonObject params, boolean record) {
		String type = str(params, "type");
		String id = nz(str(params, "id"));
		if (record) {
			c.subscriptions.add(type + ":" + id);
		}
		long from = 0;
		String since = str(params, "update_timestamp");
		if (since != null && since.matches("\\d+")) {
			from = Long.parseLong(since);
		}
		boolean withMemos = "after".equals(str(params, "fetch_memos"));
		long now = System.currentTimeMillis();
		JsonArray updated = new JsonArray();
		JsonArray memos = new JsonArray();
		JsonArray read = new JsonArray();
		for (Conversation conv : scope(c.userId, type, id)) {
			if (conv.updated <= from) {
				continue;
			}
			updated.add(toJson(conv, c.userId));
			if (withMemos) {
				for (JsonObject m : conv.memos) {
					if (m.get("sent_timestamp").getAsLong() > from) {
						memos.add(m);
					}
				}
			}
			Long mark = readMarks.getOrDefault(c.userId, Map.of()).get(conv.id);
			if (mark != null) {
				read.add(readMemos(conv.id, mark, null));
			}
		}
		int count = 0;
		if (updated.size() > 0) {
			pushFetched(c, rpcId, updated, memos, read);
			count = 1;
		}
		JsonObject data = new JsonObject();
		data.addProperty("fetch_count", count);
		data.addProperty("retrieval_timestamp_from", from);
		data.addProperty("retrieval_timestamp_to", now);
		ok(c, record ? "subscription_start" : "subscription_notifs_fetch", rpcId, data);
	}

	/** One fetched_notifications batch carrying the request's rpc_id, with those of its lists that hold items. */
	private void pushFetched(Client c, String rpcId, JsonArray updated, JsonArray memos, JsonArray read) {
		JsonObject fetched = new JsonObject();
		if (updated.size() > 0) {
			fetched.add("conversation_updated", updated);
		}
		if (memos.size() > 0) {
			fetched.add("memo", memos);
		}
		if (read.size() > 0) {
			fetched.add("fetched_memos_read", read);
		}
		fetched.addProperty("rpc_id", rpcId);
		fetched.addProperty("response_count", 1);
		push(c, "fetched_notifications", fetched);
	}

	/** subscription_resync: everything the client's subscriptions cover, and the sequence number it is at. */
	private void resync(Client c, String rpcId) {
		JsonArray updated = new JsonArray();
		Set<String> seen = new LinkedHashSet<>();
		for (String s : c.subscriptions) {
			int colon = s.indexOf(':');
			for (Conversation conv : scope(c.userId, s.substring(0, colon), s.substring(colon + 1))) {
				if (seen.add(conv.id)) {
					updated.add(toJson(conv, c.userId));
				}
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("synchronized_seq_num", c.seq.get());
		data.add("conversation_updated", updated);
		ok(c, "subscription_resync", rpcId, data);
	}

	// ---- conversations ----

	private void insert(Client c, String rpcId, JsonObject params) {
		String id = str(params, "conv_id");
		if (id == null || id.isEmpty()) {
			id = UUID.randomUUID().toString();
		}
		long now = System.currentTimeMillis();
		Conversation conv = conversations.get(id);
		boolean isNew = conv == null;
		if (isNew) {
			conv = new Conversation(id, c.userId, now);
			conversations.put(id, conv);
		}
		apply(conv, params);
		List<JsonObject> newMemos = new ArrayList<>();
		JsonElement newMemo = params.get("new_memo");
		if (newMemo != null && newMemo.isJsonObject()) {
			newMemos.add(addMemo(c, conv, newMemo.getAsJsonObject(), now));
		} else if (newMemo != null && newMemo.isJsonArray()) {
			for (JsonElement m : newMemo.getAsJsonArray()) {
				newMemos.add(addMemo(c, conv, m.getAsJsonObject(), now));
			}
		}
		conv.updated = now;
		JsonObject data = new JsonObject();
		data.addProperty("conv_id", id);
		data.addProperty("memo_number", conv.memos.size());
		data.addProperty("sent_timestamp", now);
		ok(c, "conversation_insert", rpcId, data);
		for (Client member : followers(conv)) {
			push(member, isNew ? "conversation_inserted" : "conversation_updated", toJson(conv, member.userId));
			for (JsonObject m : newMemos) {
				push(member, "memo", m);
			}
		}
	}

	private void update(Client c, String rpcId, JsonObject params) {
		Conversation conv = find(params);
		List<Client> before = followers(conv);
		apply(conv, params);
		conv.updated = System.currentTimeMillis();
		ok(c, "conversation_update", rpcId, new JsonObject());
		List<Client> after = followers(conv);
		for (Client member : after) {
			push(member, "conversation_updated", toJson(conv, member.userId));
		}
		for (Client member : before) {
			if (!after.contains(member)) {
				push(member, "conversation_left", idOnly(conv.id));
			}
		}
	}

	private void delete(Client c, String rpcId, JsonObject params) {
		Conversation conv = find(params);
		List<Client> members = followers(conv);
		conversations.remove(conv.id);
		ok(c, "conversation_delete", rpcId, new JsonObject());
		for (Client member : members) {
			push(member, "conversation_deleted", idOnly(conv.id));
		}
	}

	/** The fields a request sets (null ones left unchanged), its participants and metadata. */
	private void apply(Conversation conv, JsonObject params) {
		for (String f : CONV_FIELDS) {
			if (params.has(f) && !params.get(f).isJsonNull()) {
				conv.fields.add(f, params.get(f));
			}
		}
		if (params.has("participants") && params.get("participants").isJsonArray()) {
			conv.participants.clear();
			for (JsonElement p : params.getAsJsonArray("participants")) {
				conv.participants.add(p.getAsLong());
			}
		}
		if (params.has("metadata") && params.get("metadata").isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : params.getAsJsonObject("metadata").entrySet()) {
				conv.fields.add(e.getKey(), e.getValue());
			}
		}
	}

	private Conversation find(JsonObject params) {
		String id = str(params, "conv_id");
		Conversation conv = id == null ? null : conversations.get(id);
		if (conv == null) {
			throw new IllegalArgumentException("No conversation " + id);
		}
		return conv;
	}

	private List<Client> followers(Conversation conv) {
		List<Client> result = new ArrayList<>();
		for (Client c : clients.values()) {
			if (c.authenticated && follows(c, conv)) {
				result.add(c);
			}
		}
		return result;
	}

	private JsonObject toJson(Conversation conv, long user) {
		JsonObject o = conv.fields.deepCopy();
		o.addProperty("conv_id", conv.id);
		JsonArray participants = new JsonArray();
		conv.participants.forEach(participants::add);
		o.add("participants", participants);
		o.addProperty("creator", conv.creator);
		o.addProperty("create_timestamp", conv.created);
		o.addProperty("update_timestamp", conv.updated);
		o.addProperty("latest_memo_number", conv.memos.size());
		if (!conv.memos.isEmpty()) {
			JsonObject latest = conv.memos.get(conv.memos.size() - 1);
			o.add("latest_memo", latest);
			o.add("latest_sent_timestamp", latest.get("sent_timestamp"));
		}
		Long mark = readMarks.getOrDefault(user, Map.of()).get(conv.id);
		o.addProperty("last_read_memo_number", mark != null ? mark : 0L);
		o.addProperty("default_last_read_memo_number", 0L);
		return o;
	}

	private static JsonObject idOnly(String convId) {
		JsonObject o = new JsonObject();
		o.addProperty("conv_id", convId);
		return o;
	}

	// ---- memos ----

	private JsonObject addMemo(Client c, Conversation conv, JsonObject params, long now) {
		JsonObject memo = new JsonObject();
		memo.addProperty("conv_id", conv.id);
		String memoId = str(params, "memo_id");
		memo.addProperty("memo_id", memoId != null ? memoId : UUID.randomUUID().toString());
		memo.addProperty("memo_number", conv.memos.size() + 1);
		memo.addProperty("sent_timestamp", now);
		memo.addProperty("sender_id", c.userId);
		memo.add("memo_text", params.has("memo_text") ? params.get("memo_text") : JsonNull.INSTANCE);
		JsonArray attachments = new JsonArray();
		if (params.has("attachments") && params.get("attachments").isJsonArray()) {
			for (JsonElement a : params.getAsJsonArray("attachments")) {
				JsonObject def = a.getAsJsonObject();
				byte[] data = uploads.remove(nz(str(def, "upload_token")));
				String attachmentId = UUID.randomUUID().toString();
				attachmentData.put(attachmentId, data != null ? data : new byte[0]);
				JsonObject att = new JsonObject();
				att.addProperty("attachment_id", attachmentId);
				att.add("mime_type", def.get("mime_type"));
				att.add("filename", def.get("filename"));
				att.addProperty("size_bytes", data != null ? data.length : 0);
				att.add("metadata", def.has("metadata") ? def.get("metadata") : JsonNull.INSTANCE);
				attachments.add(att);
			}
		}
		memo.add("attachments", attachments);
		if (params.has("metadata") && params.get("metadata").isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : params.getAsJsonObject("metadata").entrySet()) {
				memo.add(e.getKey(), e.getValue());
			}
		}
		conv.memos.add(memo);
		// the sender has read what it sent
		readMarks.computeIfAbsent(c.userId, k -> new HashMap<>()).put(conv.id, (long) conv.memos.size());
		return memo;
	}

	private void memoSend(Client c, String rpcId, JsonObject params) {
		Conversation conv = find(params);
		long now = System.currentTimeMillis();
		JsonObject memo = addMemo(c, conv, params, now);
		conv.updated = now;
		JsonObject data = new JsonObject();
		data.addProperty("conv_id", conv.id);
		data.add("memo_number", memo.get("memo_number"));
		ok(c, "conversation_memo_send", rpcId, data);
		for (Client member : followers(conv)) {
			push(member, "memo", memo);
			// the conversation's latest memo changed: the clients store its number and preview from this
			push(member, "conversation_updated", toJson(conv, member.userId));
		}
	}

	/** The asked memos go out in one fetched_notifications batch, as a subscription's fetch sends them (the
	 *  client completes a fetched memo range from such a batch), then the reply with their count. */
	private void memoFetch(Client c, String rpcId, JsonObject params) {
		Conversation conv = find(params);
		Long from = lng(params, "memo_number_from");
		Long to = lng(params, "memo_number_to");
		Long before = lng(params, "timestamp_before");
		JsonArray picked = new JsonArray();
		for (JsonObject m : conv.memos) {
			long n = m.get("memo_number").getAsLong();
			if ((from == null || n >= from) && (to == null || n <= to)
					&& (before == null || m.get("sent_timestamp").getAsLong() < before)) {
				picked.add(m);
			}
		}
		if ("desc".equals(str(params, "memo_number_sort"))) {
			java.util.Collections.reverse(picked.asList());
		}
		if (picked.size() > 0) {
			pushFetched(c, rpcId, new JsonArray(), picked, new JsonArray());
		}
		JsonObject data = new JsonObject();
		data.addProperty("response_count", picked.size());
		ok(c, "conversation_memo_fetch", rpcId, data);
	}

	private void readUpdate(Client c, String rpcId, JsonObject params) {
		long now = System.currentTimeMillis();
		JsonArray marked = new JsonArray();
		if (params.has("read_memos") && params.get("read_memos").isJsonArray()) {
			for (JsonElement e : params.getAsJsonArray("read_memos")) {
				JsonObject r = e.getAsJsonObject();
				Long n = lng(r, "last_read_memo_number");
				String conv = str(r, "conv_id");
				if (conv != null && n != null) {
					readMarks.computeIfAbsent(c.userId, k -> new HashMap<>()).merge(conv, n, Math::max);
					marked.add(readMemos(conv, n, now));
				}
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("marked_read_timestamp", now);
		ok(c, "memos_read_update", rpcId, data);
		// the user's other devices learn what was read
		JsonObject notif = new JsonObject();
		notif.add("read_memos", marked);
		notif.addProperty("marked_read_timestamp", now);
		for (Client other : clients.values()) {
			if (other != c && other.authenticated && other.userId == c.userId) {
				push(other, "fetched_memos_read", notif);
			}
		}
	}

	private void readFetch(Client c, String rpcId, JsonObject params) {
		JsonArray marks = new JsonArray();
		readMarks.getOrDefault(c.userId, Map.of()).forEach((conv, n) -> marks.add(readMemos(conv, n, null)));
		JsonObject notif = new JsonObject();
		notif.add("read_memos", marks);
		notif.addProperty("marked_read_timestamp", System.currentTimeMillis());
		notif.addProperty("rpc_id", rpcId);
		push(c, "fetched_memos_read", notif);
		ok(c, "memos_read_fetch", rpcId, new JsonObject());
	}

	private static JsonObject readMemos(String conv, long n, Long at) {
		JsonObject r = new JsonObject();
		r.addProperty("conv_id", conv);
		r.addProperty("last_read_memo_number", n);
		if (at != null) {
			r.addProperty("marked_read_timestamp", at);
		}
		return r;
	}

	// ---- frames ----

	private void ok(Client c, String rpc, String rpcId, JsonObject data) {
		lastAnswer = data;
		JsonObject m = new JsonObject();
		m.addProperty("response_to", rpc);
		m.addProperty("rpc_id", rpcId);
		m.addProperty("status", "ok");
		m.add("response_data", data);
		send(c, "rpc_response", null, m);
	}

	private void error(Client c, String rpc, String rpcId, String code, String message) {
		JsonObject m = new JsonObject();
		m.addProperty("response_to", rpc);
		m.addProperty("rpc_id", rpcId);
		m.addProperty("status", "error");
		m.addProperty("error_code", code);
		m.addProperty("backend_error_message", message);
		send(c, "rpc_response", null, m);
	}

	private void push(Client c, String type, JsonObject message) {
		// a number goes only with a frame that is sent, so the client's sequence has no gap
		if (c.socket.isOpen()) {
			send(c, type, c.seq.incrementAndGet(), message);
		}
	}

	private void send(Client c, String type, Integer seq, JsonObject message) {
		JsonObject envelope = new JsonObject();
		if (seq != null) {
			envelope.addProperty("notification_seq_num", seq);
		}
		envelope.addProperty("notification_type", type);
		envelope.add("message", message);
		if (c.socket.isOpen()) {
			c.socket.send(gson.toJson(envelope));
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static Long lng(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsLong();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	// ---- voice clip transfers (/attach/upload/<client>/<token>, /attach/download/<client>/<token>) ----

	/** Keeps an uploaded clip under its token until a memo names it. */
	void upload(String token, byte[] data) {
		uploads.put(token, data);
		log("upload " + token + " (" + data.length + " bytes)");
	}

	/** Starts the listener for the clip transfers (raw body up, raw body down) and returns its port. */
	public int startTransfers() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			int at = path.indexOf("/attach/");
			String[] parts = at < 0 ? new String[0] : path.substring(at + "/attach/".length()).split("/");
			byte[] body = x.getRequestBody().readAllBytes();
			int status = 404;
			byte[] reply = new byte[0];
			if (parts.length == 3 && "upload".equals(parts[0])) {
				upload(parts[2], body);
				status = 200;
			} else if (parts.length == 3 && "download".equals(parts[0])) {
				byte[] data = download(parts[2]);
				if (data != null) {
					status = 200;
					reply = data;
				}
			}
			x.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
			if (reply.length > 0) {
				x.getResponseBody().write(reply);
			}
			x.close();
		});
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.start();
		return http.getAddress().getPort();
	}

	/** The clip a download token was handed out for, or null. */
	byte[] download(String token) {
		String attachment = downloadTokens.remove(token);
		return attachment == null ? null : attachmentData.get(attachment);
	}
}
