/*
 * Maps a sig XML element, read leniently by the Simple XML framework. It holds an optional digest
 * in its d attribute and the sync entries listed directly beneath it as entry elements.
 */
package com.tortaro.anywherepad.sync;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "sig", strict = false)
public class SignatureInfo implements Serializable {

	private static final long serialVersionUID = -8253101048229113079L;

	@Attribute(name = "d", required = false)
	private String digest;

	@ElementList(name = "entry", inline = true, required = false)
	private List<SyncEntry> entries;

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public List<SyncEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<SyncEntry> entries) {
		this.entries = entries;
	}

}
