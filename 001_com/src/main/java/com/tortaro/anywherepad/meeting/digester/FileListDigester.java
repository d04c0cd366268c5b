/*
 * Parses a resource link list. The root r element becomes an ArrayList. Each s child becomes a
 * ResourceLink whose attributes set same-named properties and whose body text sets url, and it is
 * added to the list when the element ends.
 */
package com.tortaro.anywherepad.meeting.digester;

import com.tortaro.anywherepad.meeting.ResourceLink;

import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester3.Digester;
import org.xml.sax.SAXException;

/**
 * Digester for the resource link list xml.
 *
 */
public class FileListDigester extends Digester {

    private static final String listPath = "r";
    private static final String itemPath = listPath + "/s";

    public FileListDigester() {
        setValidating(false);
        // If the parser rejects either feature, construction continues with the parser's defaults
        // rather than failing.
        try {
            setFeature("http://xml.org/sax/features/external-general-entities", false);
            setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException | SAXException e) {
            // parser does not support these features; keep its defaults
        }

        addObjectCreate(listPath, ArrayList.class);

        addObjectCreate(itemPath, ResourceLink.class);
        addSetProperties(itemPath);
        addBeanPropertySetter(itemPath, "url");
        addSetNext(itemPath, "add");
    }

}
