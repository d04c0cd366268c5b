package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

import flexjson.JSONDeserializer;

import java.util.Map;

/**
 * A file was added to an agenda item during the meeting (206). Nested objects arrive either as
 * maps or as JSON strings; "file" is read only when the file is ready, "error" only on error.
 */
public class AddFileResponseHandler extends ResponseHandler {

	public AddFileResponseHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		Map<String, Object> map = toMap(data);
		boolean error = "Y".equals(map.get("errInd"));
		boolean ready = "Y".equals(map.get("readyInd"));
		String fileName = (String) map.get("fileName");
		String src = (String) map.get("src");
		String displayNo = (String) (map.get("seqDisplay") != null ? map.get("seqDisplay") : src);
		Map<String, Object> file = ready ? toMap(map.get("file")) : null;
		if (file != null) {
			fileName = (String) file.get("name");
		}
		getParticipant().getListeners().setSessionInfo(getParticipant(), (String) map.get("fileId"), error, ready,
				(String) map.get("seq"), fileName, src, (String) map.get("addedBy"), (String) map.get("smess"),
				toMap(map.get("agenda")), file, error ? toMap(map.get("error")) : null, displayNo);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> toMap(Object value) {
		if (value instanceof String) {
			return new JSONDeserializer<Map<String, Object>>().deserialize((String) value);
		}
		return (Map<String, Object>) value;
	}
}
