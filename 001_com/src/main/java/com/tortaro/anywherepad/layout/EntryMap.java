/*
 * A concurrent map from string ids to LaserPointer objects, where each pointer is built on its
 * first lookup with the map's viewer data and event dispatcher. clone returns this same map, not a
 * copy.
 */
package com.tortaro.anywherepad.layout;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.pad.page.overlay.LaserPointer;

import org.apache.commons.lang3.ObjectUtils;

public class EntryMap 
extends java.util.concurrent.ConcurrentHashMap<String, LaserPointer>
implements Cloneable {
	private static final long serialVersionUID = -4455110607697494731L;
	private final EventDispatcher layout;
	private final DocumentViewerData context;

	public EntryMap(DocumentViewerData context, EventDispatcher layout) {
        this.layout = layout;
        this.context = context;
    }

    public EntryMap asMap() {
		return this;
	}
	
	public LaserPointer getOrCreate(String eid) {
        @SuppressWarnings("null")
		String key = (String) ObjectUtils.firstNonNull(eid, "");
        LaserPointer pointer = this.get(key);
        if(pointer == null) {
            pointer = new LaserPointer(this.context, this.layout, eid);
            this.put(key, pointer);
        }
        return pointer;
    }
	
	@Override
	public Object clone() {
		return this.asMap();
	}
	
	
	
}
