package com.tortaro.stubs.dms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * One request to the DMS stand-in: its parameters from the query, a url-encoded form body or a
 * multipart body (text parts as parameters, file parts as bytes), its session and the reply to send.
 */
final class Exchange {

	final HttpExchange http;
	final String path;
	final String pathSession;
	final Map<String, List<String>> params = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();
	final Map<String, String> fileNames = new LinkedHashMap<>();
	String userId;

	int status = 200;
	String contentType = "text/xml; charset=UTF-8";
	byte[] body = new byte[0];

	Exchange(HttpExchange http) throws IOException {
		this.http = http;
		String raw = http.getRequestURI().getRawPath();
		int semi = raw.indexOf(';');
		String session = null;
		if (semi >= 0) {
			// a ";jsessionid=..." (or ";JSESSIONID=...; ...") path parameter carries the session
			for (String part : raw.substring(semi + 1).split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equalsIgnoreCase("jsessionid")) {
					session = kv[1];
				}
			}
			raw = raw.substring(0, semi);
		}
		this.pathSession = session;
		this.path = raw.replaceAll("/+$", "");
		parseQuery(http.getRequestURI().getRawQuery());
		byte[] in = readAll(http.getRequestBody());
		String ct = String.valueOf(http.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("application/x-www-form-urlencoded")) {
			parseQuery(new String(in, StandardCharsets.UTF_8));
		} else if (ct.startsWith("multipart/")) {
			parseMultipart(in, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (in.length > 0) {
			files.put("BODY", in);
		}
	}

	private void parseQuery(String q) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			add(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private void add(String k, String v) {
		params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
	}

	private void parseMultipart(byte[] in, String boundary) {
		String all = new String(in, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = field(headers, "name");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				files.put(name, bytes);
				fileNames.put(name, field(headers, "filename"));
			} else {
				add(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String field(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : "";
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** First value of a parameter, looked up case-sensitively, then ignoring case; "" when absent. */
	String p(String name) {
		List<String> v = params.get(name);
		if (v == null) {
			for (Map.Entry<String, List<String>> e : params.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					v = e.getValue();
				}
			}
		}
		return v == null || v.isEmpty() ? "" : v.get(0);
	}

	List<String> all(String name) {
		List<String> v = params.get(name);
		return v == null ? new ArrayList<>() : v;
	}

	String cookie(String name) {
		List<String> cookies = http.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String line : cookies) {
				for (String c : line.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equalsIgnoreCase(name)) {
						return kv[1];
					}
				}
			}
		}
		return null;
	}

	void xml(String xml) {
		xml(200, xml);
	}

	void xml(int code, String xml) {
		status = code;
		contentType = "text/xml; charset=UTF-8";
		body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
	}

	void text(String contentType, String text) {
		this.contentType = contentType;
		body = text.getBytes(StandardCharsets.UTF_8);
	}
}
