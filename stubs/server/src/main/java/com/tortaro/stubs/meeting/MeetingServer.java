/*
 * STAND-IN: the meeting server both meeting clients join over a websocket for a live (internet) meeting.
 * No such server can be had here, so this is a small working relay (Java-WebSocket server side):
 * the clients reach it through the region URL in the DMS stand-in's system parameters
 * (ws://127.0.0.1:PORT/MeetingServer?MEETING_ID=...&USER_ID=...). Each text frame is one message
 * {"<code>": payload} (flexjson, as both clients' NetMessage write it). The server keeps one room per
 * MEETING_ID with its members (device id, name, DMS user), the presenter (speaker) and page, the
 * annotation colour and the shared annotation messages, and does what the clients' own Wi-Fi host
 * (IncomingRequestProcessor and its handlers) does for the same codes, relaying the rest to the
 * other members. Messages are not encrypted here: the server never sends an AES key (901).
 */
package com.tortaro.stubs.meeting;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

public final class MeetingServer extends WebSocketServer {

	// message codes of the clients' protocol (NetMessageCode)
	static final int PING = 0, PING_SPEAKER = 1, USER_INFO = 3, MEETING_INFO_REQ = 4, MEETING_INFO = 5, USER_EXTRA_INFO = 6;
	static final int ATTENDEE_INFO_END = 129, END_MEETING = 200, LEAVE_MEETING = 201, PARTICIPANTS = 202;
	static final int SPEAKER_REQUEST = 300, SPEAKER_REQUEST_SINGLE_PAGE = 301, SPEAKER_ASSIGNED = 302, SPEAKER_CLEAR = 303,
			SPEAKER_PASS_CONTROL = 305, SPEAKER_REJECT = 306;
	static final int VIEWER_REQUEST_TO_BE_SPEAKER = 400, VIEWER_CANCEL_REQUEST = 401, VIEWER_SYNC_ON_JOIN = 402,
			VIEWER_SYNC_CURRENT_PAGE = 403, VIEWER_NO_SPEAKER = 404, NAV_LOCK = 405;
	static final int ANNOT_COLOR = 612, ANNOT_DELTA_REQ = 617, ANNOT_DELTA_RESP = 618, ANNOT_DELTA_VERSION = 619;
	static final int FORCE_PASS_CONTROL = 1001;
	static final int AGENDA_TIMER_START = 1700, AGENDA_TIMER_PAUSE = 1701, AGENDA_TIMER_RESET = 1702,
			AGENDA_TIMER_ASK = 1703, AGENDA_TIMER_SYNC = 1704;
	/** a joining newer client's ask for the vote in progress (ServerConnection.sendReset, 1406 ""); the
	 *  members read 1406 as a call for vote {resId} (FocusVoteLoader), so the ask is not passed on */
	static final int VOTE_ASK = 1406;
	/** codes that change the shared annotations: kept, their count being the room's annotation version (619),
	 *  and replayed from a member's version when it asks for the delta (617) */
	private static final List<Integer> SAVED_ANNOTATIONS = List.of(600, 601, 602, 603, 609, 610, 613, 614, 615, 622);
	/** codes only the host consumes (protocol version, P2P file serving, sleep, client crypto) */
	private static final List<Integer> NOT_RELAYED = List.of(-1, PING_SPEAKER, MEETING_INFO_REQ, 105, 108, 109, 110, 114,
			ANNOT_DELTA_REQ, 900, 903, 906, VOTE_ASK);

	/** One connected client. */
	static final class Member {
		final WebSocket socket;
		final Room room;
		final String userId;
		String deviceId;
		String name = "";
		String dmsUserId = "";
		String post = "";
		String role = "";
		String group = "";
		final long joinTime = System.currentTimeMillis();
		boolean joined;
		/** the newer client joins with APUID among its query parameters (MeetingConnector.connect) */
		boolean newerClient;

		Member(WebSocket socket, Room room, String userId) {
			this.socket = socket;
			this.room = room;
			this.userId = userId;
		}
	}

	/** One meeting's state. */
	static final class Room {
		final String meetingId;
		final List<Member> members = new ArrayList<>();
		String speakerDeviceId;
		int speakerPage;
		Integer speakerColor;
		/** shared annotation messages as sent, in order */
		final List<String> annotations = new ArrayList<>();
		/** agenda timers as started (1700 {aid, dur, eps}): aid -> {dur, eps, when started}; and the running one */
		final Map<String, long[]> timers = new LinkedHashMap<>();
		String runningTimer;

		Room(String meetingId) {
			this.meetingId = meetingId;
		}

		Member byDevice(String deviceId) {
			for (Member m : members) {
				if (m.deviceId != null && m.deviceId.equals(deviceId)) {
					return m;
				}
			}
			return null;
		}
	}

	private final Map<String, Room> rooms = new ConcurrentHashMap<>();
	/** the running server, which the DMS stand-in tells of files added to a live meeting */
	private static MeetingServer running;

	public MeetingServer(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	public static void main(String[] args) {
		int port = Integer.parseInt(System.getProperty("meeting.port", "8766"));
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("--port".equals(args[i])) {
				port = Integer.parseInt(args[i + 1]);
			} else {
				throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		running = new MeetingServer(port);
		running.start();
		log("meeting server stand-in on ws://127.0.0.1:" + port + "/MeetingServer");
	}

	// ---------------------------------------------------------------- connections

	@Override
	public void onOpen(WebSocket socket, ClientHandshake handshake) {
		Map<String, String> q = query(handshake.getResourceDescriptor());
		String meetingId = q.getOrDefault("MEETING_ID", "");
		if (meetingId.isEmpty()) {
			socket.close(1008, "MEETING_ID missing");
			return;
		}
		Room room = rooms.computeIfAbsent(meetingId, Room::new);
		Member m = new Member(socket, room, q.getOrDefault("USER_ID", ""));
		m.newerClient = q.containsKey("APUID");
		synchronized (room) {
			room.members.add(m);
		}
		socket.setAttachment(m);
		log("open: meeting " + meetingId + ", user " + m.userId + " (" + q.getOrDefault("PLATFORM", "") + ")");
	}

	@Override
	public void onClose(WebSocket socket, int code, String reason, boolean remote) {
		Member m = socket.getAttachment();
		if (m != null) {
			leave(m);
		}
	}

	@Override
	public void onError(WebSocket socket, Exception e) {
		log("error: " + e);
	}

	@Override
	public void onStart() {
		setConnectionLostTimeout(60);
	}

	@Override
	public void onMessage(WebSocket socket, String text) {
		Member m = socket.getAttachment();
		if (m == null) {
			return;
		}
		Map<String, Object> msg;
		try {
			msg = new JSONDeserializer<Map<String, Object>>().deserialize(text.replaceAll("\\n", "%0A").replaceAll("\\r", "%0D"));
		} catch (RuntimeException e) {
			log("unreadable message from " + m.deviceId + ": " + text);
			return;
		}
		for (Map.Entry<String, Object> e : msg.entrySet()) {
			int code;
			try {
				code = Integer.parseInt(e.getKey());
			} catch (NumberFormatException x) {
				continue;
			}
			synchronized (m.room) {
				try {
					handle(m, code, e.getValue(), text);
				} catch (RuntimeException x) {
					log("message " + code + " from " + m.deviceId + " not understood: " + x);
				}
			}
		}
	}

	// ---------------------------------------------------------------- the protocol

	private void handle(Member m, int code, Object payload, String raw) {
		Room room = m.room;
		switch (code) {
			case PING -> {
				if (m.deviceId != null) {
					send(m, PING, "");
				}
			}
			case USER_INFO -> {
				// "deviceId|userName"
				String[] info = String.valueOf(payload).split("\\|", 2);
				m.deviceId = info[0];
				m.name = info.length > 1 ? info[1] : "";
				Member old = room.byDevice(m.deviceId);
				if (old != null && old != m) {
					// the same device joining again replaces its old connection
					room.members.remove(old);
					old.socket.setAttachment(null);
					old.socket.close();
				}
			}
			case USER_EXTRA_INFO -> {
				if (payload instanceof Map<?, ?> p) {
					m.dmsUserId = str(p.get("DMS_USER_ID"));
					m.post = str(p.get("DMS_USER_POST"));
					m.role = str(p.get("DMS_USER_ROLE"));
					m.group = str(p.get("DMS_ATTENDEE_GROUP"));
				}
				m.joined = true;
				log("join: meeting " + room.meetingId + ", device " + m.deviceId + " (" + m.name + "), " + room.members.size() + " connected");
				send(m, ATTENDEE_INFO_END, "");
				broadcastParticipants(room);
			}
			case MEETING_INFO -> {
				// the host's meeting details: passed to the others
				relay(m, raw, false);
			}
			case VIEWER_SYNC_ON_JOIN -> {
				Member speaker = room.byDevice(room.speakerDeviceId);
				if (speaker == null) {
					send(m, VIEWER_NO_SPEAKER, "");
				} else if (speaker != m) {
					send(speaker, VIEWER_SYNC_CURRENT_PAGE, m.deviceId);
				} else {
					send(m, SPEAKER_ASSIGNED, list(room.speakerDeviceId, room.speakerPage));
				}
			}
			case VIEWER_SYNC_CURRENT_PAGE -> {
				// the speaker's answer [page, deviceId] for one joining member
				List<?> a = (List<?>) payload;
				Member to = room.byDevice(str(a.get(1)));
				if (to != null) {
					send(to, SPEAKER_ASSIGNED, list(room.speakerDeviceId, Integer.parseInt(str(a.get(0)))));
					if (room.speakerColor != null) {
						send(to, ANNOT_COLOR, room.speakerColor);
					}
				}
			}
			case SPEAKER_REQUEST, SPEAKER_REQUEST_SINGLE_PAGE -> {
				String last = room.speakerDeviceId;
				room.speakerDeviceId = m.deviceId;
				room.speakerPage = Integer.parseInt(String.valueOf(payload));
				String assigned = serialize(SPEAKER_ASSIGNED, list(m.deviceId, room.speakerPage));
				for (Member o : room.members) {
					// the newer client takes its own presenter state from the assignment naming it
					// (AnnotationSyncListener.setParticipantRole, isCurrent), so a member asking first hears it too
					if (o.joined && (last != null || o != m || m.newerClient)) {
						o.socket.send(assigned);
					}
				}
			}
			case SPEAKER_CLEAR -> {
				room.speakerDeviceId = null;
				room.speakerPage = 0;
				relay(m, raw, false);
			}
			case SPEAKER_PASS_CONTROL -> {
				// [deviceId, acl, page] -> the page to the member control is passed to
				List<?> a = (List<?>) payload;
				Member to = room.byDevice(str(a.get(0)));
				if (to != null) {
					send(to, SPEAKER_PASS_CONTROL, a.get(2));
				}
			}
			case FORCE_PASS_CONTROL -> {
				// a live meeting's host passes control by asking the presenter to pass it (the older client's
				// ResponseController.processForcePassControl answers with 305), so the ask goes to the presenter, the
				// host too when it presents
				Member speaker = room.byDevice(room.speakerDeviceId);
				if (speaker != null) {
					send(speaker, FORCE_PASS_CONTROL, String.valueOf(payload));
				}
			}
			case SPEAKER_REJECT -> {
				Member to = room.byDevice(String.valueOf(payload));
				if (to != null) {
					send(to, SPEAKER_REJECT, to.deviceId);
				}
			}
			case VIEWER_REQUEST_TO_BE_SPEAKER, VIEWER_CANCEL_REQUEST -> {
				Member speaker = room.byDevice(room.speakerDeviceId);
				if (payload instanceof Map<?, ?> p) {
					// the newer client's request {asker's device id: [device ids of the chair and secretaries]}
					// (RequestFactory.mapTextRequest from PresenterToolbar/PresenterMenu): the asker's id goes to
					// those members and to the presenter, as its handler reads it (SetAgendaIdAction: payload.toString())
					for (Map.Entry<?, ?> e : p.entrySet()) {
						List<Member> to = new ArrayList<>();
						if (speaker != null) {
							to.add(speaker);
						}
						if (e.getValue() instanceof List<?> ids) {
							for (Object id : ids) {
								Member o = room.byDevice(str(id));
								if (o != null && !to.contains(o)) {
									to.add(o);
								}
							}
						}
						for (Member o : to) {
							if (o != m) {
								send(o, code, str(e.getKey()));
							}
						}
					}
				} else if (speaker != null) {
					send(speaker, code, String.valueOf(payload));
				}
			}
			case ANNOT_COLOR -> {
				if (payload instanceof Number n) {
					room.speakerColor = n.intValue();
				}
				relay(m, raw, false);
			}
			case ANNOT_DELTA_REQ -> {
				// {"annotLatestVersion": the version the member has}: the later ones, then 618 with the room's
				// version, which the member saves (ResponseController.processDeltaAnnotations)
				int from = ((Number) ((Map<?, ?>) payload).get("annotLatestVersion")).intValue();
				for (String a : room.annotations.subList(Math.min(from, room.annotations.size()), room.annotations.size())) {
					m.socket.send(a);
				}
				Map<String, Object> delta = new LinkedHashMap<>();
				delta.put("annotLatestVersion", room.annotations.size());
				delta.put("annotChanges", new ArrayList<>());
				send(m, ANNOT_DELTA_RESP, delta);
			}
			case AGENDA_TIMER_START -> {
				Map<?, ?> t = (Map<?, ?>) payload;
				room.runningTimer = str(t.get("aid"));
				room.timers.put(room.runningTimer, new long[] {num(t.get("dur")), num(t.get("eps")), System.currentTimeMillis()});
				relay(m, raw, false);
			}
			case AGENDA_TIMER_PAUSE -> {
				// the newer client's pause names no timer (""); the others get the running one and its elapsed
				// time, {aid, eps}, as AgendaTimerAction.updateTimer reads it
				long[] t = room.runningTimer == null ? null : room.timers.get(room.runningTimer);
				if (t != null) {
					t[1] += System.currentTimeMillis() - t[2];
					Map<String, Object> pause = new LinkedHashMap<>();
					pause.put("aid", room.runningTimer);
					pause.put("eps", t[1]);
					for (Member o : room.members) {
						if (o.joined && o != m) {
							send(o, AGENDA_TIMER_PAUSE, pause);
						}
					}
					room.runningTimer = null;
				}
			}
			case AGENDA_TIMER_RESET -> {
				String aid = str(((Map<?, ?>) payload).get("aid"));
				room.timers.remove(aid);
				if (aid.equals(room.runningTimer)) {
					room.runningTimer = null;
				}
				relay(m, raw, false);
			}
			case AGENDA_TIMER_ASK -> {
				// a joining member asks for the agenda timers (ServerConnection.sendReset, 1703 ""): 1704 lists
				// them {run, runAid, agdTmrs: [{aid, dur, eps}]} as AgendaTimerAction.syncTimers reads it, the
				// running one with its elapsed time now
				List<Map<String, Object>> all = new ArrayList<>();
				for (Map.Entry<String, long[]> e : room.timers.entrySet()) {
					long[] t = e.getValue();
					Map<String, Object> timer = new LinkedHashMap<>();
					timer.put("aid", e.getKey());
					timer.put("dur", t[0]);
					timer.put("eps", e.getKey().equals(room.runningTimer) ? t[1] + System.currentTimeMillis() - t[2] : t[1]);
					all.add(timer);
				}
				Map<String, Object> sync = new LinkedHashMap<>();
				sync.put("run", room.runningTimer == null ? "N" : "Y");
				sync.put("runAid", room.runningTimer);
				sync.put("agdTmrs", all);
				send(m, AGENDA_TIMER_SYNC, sync);
			}
			case LEAVE_MEETING -> {
				m.socket.setAttachment(null);
				leave(m);
				m.socket.close();
			}
			case END_MEETING -> {
				relay(m, raw, false);
				log("end: meeting " + room.meetingId + " by " + m.deviceId);
				for (Member o : new ArrayList<>(room.members)) {
					o.socket.setAttachment(null);
					if (o != m) {
						o.socket.close();
					}
				}
				room.members.clear();
				rooms.remove(room.meetingId, room);
			}
			default -> {
				if (NOT_RELAYED.contains(code)) {
					return;
				}
				relay(m, raw, false);
				if (SAVED_ANNOTATIONS.contains(code)) {
					room.annotations.add(raw);
					for (Member o : room.members) {
						if (o.joined) {
							send(o, ANNOT_DELTA_VERSION, room.annotations.size());
						}
					}
				}
			}
		}
	}

	private void leave(Member m) {
		Room room = m.room;
		synchronized (room) {
			if (!room.members.remove(m)) {
				return;
			}
			log("leave: meeting " + room.meetingId + ", device " + m.deviceId);
			if (m.deviceId != null && m.deviceId.equals(room.speakerDeviceId)) {
				room.speakerDeviceId = null;
				room.speakerPage = 0;
				for (Member o : room.members) {
					if (o.joined) {
						// the older client reads 2 as the speaker's leaving (processSpeakerDisconnected); the newer client
						// takes 2 as its own presenter role (ClearSelectionAction, notifyAccepted), so it hears the speaker cleared
						send(o, o.newerClient ? SPEAKER_CLEAR : 2, "");
					}
				}
			}
			if (room.members.isEmpty()) {
				rooms.remove(room.meetingId, room);
			} else {
				broadcastParticipants(room);
			}
		}
	}

	/** device id -> USER_ID, USER_NAME, USER_GROUP, USER_ROLE, JOIN_TIME of every joined member */
	private void broadcastParticipants(Room room) {
		Map<String, Map<String, String>> all = new LinkedHashMap<>();
		for (Member o : room.members) {
			if (o.joined) {
				Map<String, String> info = new LinkedHashMap<>();
				info.put("USER_ID", o.dmsUserId.isEmpty() ? o.userId : o.dmsUserId);
				info.put("USER_NAME", o.name);
				info.put("USER_GROUP", o.group);
				info.put("USER_ROLE", o.role);
				info.put("USER_POST", o.post);
				info.put("JOIN_TIME", String.valueOf(o.joinTime));
				all.put(o.deviceId, info);
			}
		}
		String text = serialize(PARTICIPANTS, all);
		for (Member o : room.members) {
			if (o.joined) {
				o.socket.send(text);
			}
		}
	}

	/** A file the DMS added to a live meeting (code 206, AZBROADCAST_ADD_FILE), sent to every joined member of it. */
	public static void broadcastAddFile(String meetingId, Map<String, Object> payload) {
		Room room = running == null ? null : running.rooms.get(meetingId);
		if (room == null) {
			return;
		}
		String text = serialize(206, payload);
		for (Member o : room.members) {
			if (o.joined && o.socket.isOpen()) {
				o.socket.send(text);
			}
		}
		log("add file: meeting " + meetingId + ", " + payload.get("fileName"));
	}

	/** A message the DMS was asked to broadcast (broadcastMessage), as it came, to every joined member of the room. */
	public static void broadcast(String meetingId, String text) {
		Room room = running == null ? null : running.rooms.get(meetingId);
		if (room == null || text.isEmpty()) {
			return;
		}
		for (Member o : room.members) {
			if (o.joined && o.socket.isOpen()) {
				o.socket.send(text);
			}
		}
		log("broadcast: meeting " + meetingId + ", " + text);
	}

	/** The message as it came to every other joined member of the room (or to all of them). */
	private static void relay(Member from, String raw, boolean includeSender) {
		for (Member o : from.room.members) {
			if (o.joined && (includeSender || o != from) && o.socket.isOpen()) {
				o.socket.send(raw);
			}
		}
	}

	private static void send(Member to, int code, Object payload) {
		if (to.socket.isOpen()) {
			to.socket.send(serialize(code, payload));
		}
	}

	static String serialize(int code, Object payload) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put(String.valueOf(code), payload);
		return new JSONSerializer().exclude("*.class").deepSerialize(map);
	}

	private static List<Object> list(Object... items) {
		return new ArrayList<>(List.of(items));
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static long num(Object o) {
		return o instanceof Number n ? n.longValue() : Long.parseLong(str(o));
	}

	static Map<String, String> query(String resource) {
		Map<String, String> q = new LinkedHashMap<>();
		String raw = URI.create(resource).getRawQuery();
		if (raw != null) {
			for (String part : raw.split("&")) {
				String[] kv = part.split("=", 2);
				q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return q;
	}

	static void log(String s) {
		System.out.println("[meeting] " + s);
	}
}
