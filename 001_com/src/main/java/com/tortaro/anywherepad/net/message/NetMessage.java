package com.tortaro.anywherepad.net.message;

import com.tortaro.anywherepad.crypto.SymmetricCipher;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetMessage {
	
	private static final Logger log = LoggerFactory.getLogger(NetMessage.class);
		
	public String text;
	private int code;
	private Object payload;
	
	private SymmetricCipher target; // Used for sending over the wire, not serialized!
	
	public NetMessage(int messageCode, Object payload, SymmetricCipher target)
	{
		this.code = messageCode;
		this.payload = payload;
		this.target = target;
	}
	
	public SymmetricCipher getTarget() {
		return target;
	}
	
	public int getCode() {
		return code;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	/**
	 * Perform any cleanup or logging when it is successfully sent.
	 */
	public void onSent() { }
	
	@SneakyThrows
	public static byte[] serialize(NetMessage message, Object jsonSerializer) {
		JSONSerializer serializer =  (JSONSerializer) jsonSerializer;
		Map<String,Object> map = new HashMap<String,Object>();
		map.put(String.valueOf(message.getCode()), message.getPayload());
		return serializer.deepSerialize(map).getBytes("UTF-8");
	}
	
	@SneakyThrows
	@SuppressWarnings("unchecked")
	public static NetMessage deserialize(byte[] bytes, Object jsonDeserializer) {
		if (bytes == null) return null;
		JSONDeserializer<Map<String,Object>> deserializer = (JSONDeserializer<Map<String,Object>>) jsonDeserializer;
		Map<String,Object> map;
		String message;
		message = new String(bytes, "UTF-8");
		// Escape line breaks before attempting to deserialize.
		message = message.replaceAll("\\n", "%0A");
		message = message.replaceAll("\\r", "%0D");
		try {
			map = deserializer.deserialize(message);
			for (String key : map.keySet()) {
				return new NetMessage(Integer.parseInt(key), map.get(key),null);
			}
			return null;
		} catch (ClassCastException cce) {
			// We can get classcast exceptions when the deserialized object is something other than a JSON Map.
			//
			// Ignore this error but log the message.
			log.info("Classcast Exception ignored, Message: " + message, cce);
			return null;
		}
	}
	
}
