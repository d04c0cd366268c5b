// Stand-in for the DNS-SD Java API (com.apple.dnssd, not served by any registry), written from its
// callers; the work is handed on to jmdns (org.jmdns:jmdns), see DNSSD.
package com.apple.dnssd;

public interface ResolveListener extends BaseListener {

	void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName, int port,
			TXTRecord txtRecord);
}
