/*
 * Gson deserializer that turns a JSON string into highlighted SectionedText, with deserialize
 * delegating to parseRecord.
 */
package com.tortaro.a.w.b.records;

import com.tortaro.search.core.Highlighter;
import com.tortaro.search.core.SectionedText;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SnippetDeserializer implements JsonDeserializer<SectionedText> {

	/**
	 * JSON null gives null, and arrays and objects throw JsonParseException. A number or boolean
	 * is read through getAsString as its text before Highlighter.highlight runs.
	 */
	public SectionedText parseRecord(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
		if (json.isJsonNull()) 
			return null;
		else if (!json.isJsonPrimitive()) 
			throw new JsonParseException("A snippet element must be a json primitive");
		else {
			return Highlighter.highlight(json.getAsString());	
		}
	}

	@Override
	public SectionedText deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
		return parseRecord(element, type, context);
	}


}
