// Stand-in for the DNS-SD Java API (com.apple.dnssd, not served by any registry), written from its
// callers; the work is handed on to jmdns (org.jmdns:jmdns), see DNSSD.
// The raw TXT record data of a service.
package com.apple.dnssd;

public class TXTRecord {

	private final byte[] data;

	public TXTRecord(byte[] data) {
		this.data = data == null ? new byte[0] : data.clone();
	}

	public byte[] getRawBytes() {
		return data.clone();
	}
}
