/*
 * STAND-IN: the search server's global search (/globalsearch), which the newer client asks of the DMS URL
 * (GlobalSearchRequest). No search engine is rebuilt: the term is matched, case-insensitively, against
 * the DMS stand-in's own meetings and published review rooms (title, venue, purpose, commentary, agenda
 * titles), resolutions (title, subject, notes) and library documents (names), and the hits are written
 * in the JSON form the client's RecordDeserializer reads (status, hits
 * with convene_meta.record_type, snippets, child_hits and the MEETING / FILE_SYS / DOC_VERSION /
 * record_props / common_props sections), the matches marked as its Highlighter expects. Also the older
 * document search (/docsearch): meeting files matched by name, as the JSON array MeetingDocument maps.
 */
package com.tortaro.stubs.dms;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

import com.google.gson.Gson;

final class GlobalSearch {

	private static final String MARK = "HcEbaSf38sr9oH46";
	private static final int PAGE_SIZE = 20;

	private final Store store;
	private final Function<String, List<Element>> visibleMeetings;

	GlobalSearch(Store store, Function<String, List<Element>> visibleMeetings) {
		this.store = store;
		this.visibleMeetings = visibleMeetings;
	}

	void search(Exchange x) {
		String term = x.p("SEARCH").trim();
		if (term.isEmpty()) {
			x.text("application/json", new Gson().toJson(Map.of("status", 0, "error", Map.of("code", "40001", "msg", "No search term."))));
			return;
		}
		String module = x.p("MODULE").isEmpty() ? "EV" : x.p("MODULE");
		long from = parse(x.p("FROM"), Long.MIN_VALUE);
		long to = parse(x.p("TO"), Long.MAX_VALUE);
		List<Map<String, Object>> hits = new ArrayList<>();
		List<Long> dates = new ArrayList<>();
		if (module.equals("MT") || module.equals("EV")) {
			for (Element m : visibleMeetings.apply(x.userId)) {
				long schedule = parse(m.getAttribute("schedule"), 0);
				if (!m.getNodeName().equals("meeting") || schedule < from || schedule > to || !x.p("COMPANY").isEmpty() && !x.p("COMPANY").equals(m.getAttribute("relCompanyId"))) {
					continue;
				}
				Map<String, Object> hit = meetingHit(m, term, schedule, "meeting", "meeting_agenda");
				if (hit != null) {
					hits.add(hit);
					dates.add(schedule);
				}
			}
		}
		if (module.equals("RR") || module.equals("EV")) {
			for (Element r : visibleMeetings.apply(x.userId)) {
				long schedule = parse(r.getAttribute("schedule"), 0);
				Map<String, Object> hit = r.getNodeName().equals("reviewroom") && !r.getAttribute("publishDt").isEmpty()
						? meetingHit(r, term, schedule, "review_room", "review_room_header") : null;
				if (hit != null) {
					hits.add(hit);
					dates.add(schedule);
				}
			}
		}
		if (module.equals("RS") || module.equals("EV")) {
			for (Element r : Store.children(store.section("resolutions"), "resolution")) {
				Map<String, Object> hit = resolutionHit(r, x.userId, term);
				if (hit != null) {
					hits.add(hit);
					dates.add(parse(r.getAttribute("dueDt"), 0));
				}
			}
		}
		if (module.equals("DL") || module.equals("EV")) {
			for (Element d : Store.children(store.section("documents"), "doc")) {
				if (!d.getAttribute("PARENT_FOLDER_ID").isEmpty() && contains(d.getAttribute("NAME"), term)) {
					hits.add(documentHit(d, term));
					dates.add(0L);
				}
			}
		}
		if ("UP".equals(x.p("SORT"))) {
			// newest first
			List<Integer> order = new ArrayList<>();
			for (int i = 0; i < hits.size(); i++) {
				order.add(i);
			}
			order.sort((a, b) -> Long.compare(dates.get(b), dates.get(a)));
			List<Map<String, Object>> sorted = new ArrayList<>();
			order.forEach(i -> sorted.add(hits.get(i)));
			hits.clear();
			hits.addAll(sorted);
		}
		int page = (int) Math.max(1, parse(x.p("PAGE"), 1));
		int start = Math.min(hits.size(), (page - 1) * PAGE_SIZE);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", 1);
		reply.put("hits", hits.subList(start, Math.min(hits.size(), start + PAGE_SIZE)));
		x.text("application/json", new Gson().toJson(reply));
	}

	/**
	 * The older document search (/docsearch): the files of the user's meetings whose name holds the
	 * term (no content index), as a JSON array of documents, sorted by meeting date or name.
	 */
	void documents(Exchange x) {
		String term = x.p("search").trim();
		List<Map<String, Object>> docs = new ArrayList<>();
		for (Element m : term.isEmpty() ? Collections.<Element>emptyList() : visibleMeetings.apply(x.userId)) {
			Element list = Store.child(m, "agendas");
			for (Element a : list == null ? Collections.<Element>emptyList() : Store.children(list, "agenda")) {
				Element files = Store.child(a, "files");
				for (Element f : files == null ? Collections.<Element>emptyList() : Store.children(files, "file")) {
					if (contains(f.getAttribute("name"), term)) {
						docs.add(document(m, a, f));
					}
				}
			}
			Element files = Store.child(m, "files");
			for (Element f : files == null ? Collections.<Element>emptyList() : Store.children(files, "file")) {
				if (contains(f.getAttribute("name"), term)) {
					docs.add(document(m, null, f));
				}
			}
		}
		boolean byName = "document".equals(x.p("sort"));
		docs.sort((a, b) -> byName ? String.valueOf(a.get("filename")).compareToIgnoreCase(String.valueOf(b.get("filename")))
				: String.valueOf(a.get("meeting_date")).compareTo(String.valueOf(b.get("meeting_date"))));
		if ("desc".equals(x.p("sort_dir"))) {
			Collections.reverse(docs);
		}
		x.text("application/json", new Gson().toJson(docs));
	}

	private Map<String, Object> document(Element m, Element agenda, Element f) {
		Element stored = store.findBy("documents", "doc", "DOC_ID", f.getAttribute("docId"));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("doc_id", f.getAttribute("docId"));
		d.put("obj_id", f.getAttribute("objId"));
		d.put("file_version", stored == null ? "1" : stored.getAttribute("FILE_VERSION"));
		d.put("filename", f.getAttribute("name"));
		d.put("filesize", stored == null || stored.getAttribute("SIZE").isEmpty() ? "0" : stored.getAttribute("SIZE"));
		d.put("meeting", m.getAttribute("id"));
		d.put("meeting_title", m.getAttribute("title"));
		d.put("agenda", agenda == null ? "" : agenda.getAttribute("mtgAgendaId"));
		d.put("agenda_title", agenda == null ? "" : agenda.getAttribute("title"));
		d.put("minutes", "N");
		d.put("meeting_date", Instant.ofEpochMilli(parse(m.getAttribute("schedule"), 0)).atZone(ZoneOffset.UTC).toLocalDateTime().toString());
		d.put("timezone", "UTC");
		d.put("current", "Y");
		d.put("source", "MEETING");
		return d;
	}

	/** A meeting's hit, or a review room's (the same MEETING section, its agenda rows as review_room_header). */
	private Map<String, Object> meetingHit(Element m, String term, long schedule, String type, String childType) {
		Map<String, List<String>> snippets = new LinkedHashMap<>();
		Element info = Store.child(m, "more_mtg_info");
		if (info != null) {
			snippet(snippets, "MEETING.PURPOSE", text(Store.child(info, "purpose")), term);
			snippet(snippets, "MEETING.COMMENTARY", text(Store.child(info, "commentary")), term);
		}
		List<Map<String, Object>> agendas = new ArrayList<>();
		Element list = Store.child(m, "agendas");
		for (Element a : list == null ? Collections.<Element>emptyList() : Store.children(list, "agenda")) {
			if (contains(a.getAttribute("title"), term)) {
				Map<String, List<String>> s = new LinkedHashMap<>();
				snippet(s, "MEETING_AGENDA.TITLE", a.getAttribute("title"), term);
				Map<String, Object> child = record(childType, s);
				child.put("common_props", Map.of("display_sequence", a.getAttribute("itemNo")));
				agendas.add(child);
			}
		}
		boolean titleMatch = contains(m.getAttribute("title"), term) || contains(m.getAttribute("venue"), term);
		if (!titleMatch && snippets.isEmpty() && agendas.isEmpty()) {
			return null;
		}
		Map<String, Object> hit = record(type, snippets);
		Map<String, Object> props = new LinkedHashMap<>();
		props.put("STATUS", m.getAttribute("status"));
		props.put("TITLE", mark(m.getAttribute("title"), term));
		props.put("MEETING_ID", m.getAttribute("id"));
		props.put("SCHEDULE", Instant.ofEpochMilli(schedule).atZone(ZoneOffset.UTC).toString());
		props.put("ALL_DAY", "N");
		props.put("DURATION", parse(m.getAttribute("duration"), 0));
		hit.put("MEETING", props);
		if (!agendas.isEmpty()) {
			hit.put("child_hits", Map.of("meeting_agenda", agendas));
		}
		return hit;
	}

	/** A resolution the user votes on or organises whose title, subject or notes hold the term (RESOLUTION section). */
	private Map<String, Object> resolutionHit(Element r, String userId, String term) {
		boolean member = false;
		for (String list : new String[] {"voters", "organisers"}) {
			Element people = Store.child(r, list);
			for (Element p : people == null ? Collections.<Element>emptyList() : Store.children(people, null)) {
				member = member || userId.equals(p.getAttribute("userId"));
			}
		}
		Element info = Store.child(r, "resInfo");
		String subject = info == null ? "" : text(Store.child(info, "subj"));
		Map<String, List<String>> snippets = new LinkedHashMap<>();
		snippet(snippets, "RESOLUTION.NOTES_TO_VOTERS", info == null ? "" : text(Store.child(info, "notes")), term);
		if (!member || !contains(r.getAttribute("title"), term) && !contains(subject, term) && snippets.isEmpty()) {
			return null;
		}
		Map<String, Object> hit = record("resolution", snippets);
		Map<String, Object> props = new LinkedHashMap<>();
		props.put("RESOLN_ID", r.getAttribute("id"));
		props.put("SUBJ", mark(r.getAttribute("title"), term));
		props.put("STATUS", r.getAttribute("status"));
		long due = parse(r.getAttribute("dueDt"), 0);
		if (due != 0) {
			props.put("DUE_DT", Instant.ofEpochMilli(due).atZone(ZoneOffset.UTC).toString());
		}
		hit.put("RESOLUTION", props);
		return hit;
	}

	private Map<String, Object> documentHit(Element d, String term) {
		Map<String, Object> hit = record("doc_lib_file", new LinkedHashMap<>());
		hit.put("FILE_SYS", Map.of("OBJ_ID", d.getAttribute("OBJ_ID"), "NAME", mark(d.getAttribute("NAME"), term)));
		hit.put("DOC_VERSION", Map.of("DOC_ID", d.getAttribute("DOC_ID")));
		List<String> names = new ArrayList<>();
		List<Long> ids = new ArrayList<>();
		String parent = d.getAttribute("PARENT_FOLDER_ID");
		while (!parent.isEmpty() && !parent.equals("0")) {
			Element f = store.findBy("folders", "folder", "OBJ_ID", parent);
			if (f == null) {
				break;
			}
			names.add(0, f.getAttribute("NAME"));
			ids.add(0, parse(parent, 0));
			parent = f.getAttribute("PARENT_FOLDER_ID");
		}
		Map<String, Object> obj = new LinkedHashMap<>();
		obj.put("password_ind", false);
		obj.put("path_string", "/" + String.join("/", names));
		obj.put("all_ancestor_folder_names", names);
		obj.put("all_ancestor_folder_ids", ids);
		hit.put("record_props", Map.of("doc_lib_obj", obj));
		return hit;
	}

	private static Map<String, Object> record(String type, Map<String, List<String>> snippets) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("convene_meta", Map.of("record_type", type));
		r.put("snippets", snippets);
		return r;
	}

	private static void snippet(Map<String, List<String>> snippets, String key, String text, String term) {
		if (contains(text, term)) {
			snippets.put(key, List.of(mark(text, term)));
		}
	}

	/** The text with each occurrence of the term marked as the client's Highlighter reads it. */
	private static String mark(String text, String term) {
		Matcher m = Pattern.compile(Pattern.quote(term), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
		return m.replaceAll(r -> Matcher.quoteReplacement("<" + MARK + ">" + r.group() + "</" + MARK + ">"));
	}

	private static boolean contains(String text, String term) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT));
	}

	private static String text(Element e) {
		return e == null ? "" : e.getTextContent();
	}

	private static long parse(String s, long dflt) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
