/*
 * Represents one protocol message as a numeric code, a payload and an optional cipher, and
 * converts it to and from its wire form. getPacket wraps the message in a single-entry JSON object
 * keyed by the code as a decimal string, deep-serializes it and returns UTF-8 bytes.
 * getDataFromPacket parses such bytes back into a message. The cipher is not part of the JSON; it
 * stays on the object so the writer knows how to encrypt, and decoded messages carry a null
 * cipher.
 */
package com.tortaro.anywherepad.network.message;

import com.tortaro.anywherepad.network.security.CryptoCipher;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NetMessage {

    private static final Log logger = LogFactory.getLog(NetMessage.class);

    private int netMessageCode;
    private Object payload;
    private CryptoCipher cipher;

    public String targetHost;

    public NetMessage(int netMessageCode, Object payload, CryptoCipher cipher) {
        super();
        this.netMessageCode = netMessageCode;
        this.payload = payload;
        this.cipher = cipher;
    }

    public CryptoCipher getCipher() {
        return cipher;
    }

    public int getMessageCode() {
        return netMessageCode;
    }

    public Object getPayload() {
        return payload;
    }

    /**
     * jsonser must be a JSONSerializer or the cast throws; for example code 12 with payload "3"
     * becomes the text {"12":"3"}.
     */
    public static byte[] getPacket(final NetMessage netMessage, final Object jsonser) throws UnsupportedEncodingException {

        JSONSerializer ser = (JSONSerializer) jsonser;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(String.valueOf(netMessage.getMessageCode()), netMessage.getPayload());
        String output = ser.deepSerialize(map);
        return output.getBytes("UTF-8");
    }

    @SuppressWarnings("unchecked")
    public static NetMessage getDataFromPacket(byte[] data, Object jsondeser) throws UnsupportedEncodingException {
        if (data == null) {
            return null;
        }

        JSONDeserializer<Map<String, Object>> deser = (JSONDeserializer<Map<String, Object>>) jsondeser;
        // Raw line feeds and carriage returns are replaced with %0A and %0D before parsing, and
        // nothing here turns them back, so the decoded payload holds those escape texts.
        String input = new String(data, "UTF-8").replaceAll("\\n", "%0A").replaceAll("\\r", "%0D");
        Map<String, Object> response;
        try {
            response = deser.deserialize(input);
            Iterator<String> it = response.keySet().iterator();
            // Returns on the first key only; an empty object skips the loop and yields null, and a
            // non-numeric key throws NumberFormatException, which is not caught.
            while (it.hasNext()) {
                String netMessageCode = it.next().toString();
                return new NetMessage(Integer.parseInt(netMessageCode), response.get(netMessageCode), null);
            }
        } catch (ClassCastException ce) {
            //can happen if the data is not JSON object type. Just log the event and continue without exception.
            logger.info("Classcast Exception ignored, Message: " + input, ce);
        }

        // Reached for an empty JSON object or when the parsed data was not an object.
        return null;

    }

}
