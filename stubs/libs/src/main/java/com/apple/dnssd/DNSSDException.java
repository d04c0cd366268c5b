// Stand-in for the DNS-SD Java API (com.apple.dnssd, not served by any registry), written from its
// callers; the work is handed on to jmdns (org.jmdns:jmdns), see DNSSD.
package com.apple.dnssd;

public class DNSSDException extends Exception {

	private static final long serialVersionUID = 1L;

	public DNSSDException(String message, Throwable cause) {
		super(message, cause);
	}
}
