package com.tortaro.anywherepad.meeting;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester3.Digester;
import org.xml.sax.SAXException;

/**
 * Turns a DMS root element into a ServerInfo, copying the IP_ADDRESS, REGION and SERVER_URL child
 * texts into the matching properties.
 */
public class ServerInfoDigester extends Digester {

    public ServerInfoDigester() {
        setValidating(false);
        // keep the parser from resolving external entities and DTDs
        try {
            setFeature("http://xml.org/sax/features/external-general-entities", false);
            setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException | SAXException e) {
            // the parser does not support these features; keep its defaults
        }
        // Patterns are exact paths, so only direct children of DMS are read.
        addObjectCreate("DMS", ServerInfo.class);
        addBeanPropertySetter("DMS/IP_ADDRESS", "ipAddress");
        addBeanPropertySetter("DMS/REGION", "region");
        addBeanPropertySetter("DMS/SERVER_URL", "serverUrl");
    }
}
