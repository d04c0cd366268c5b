// Stand-in for the DNS-SD Java API (com.apple.dnssd, not served by any registry), written from its
// callers; the work is handed on to jmdns (org.jmdns:jmdns), see DNSSD.
package com.apple.dnssd;

public interface QueryListener extends BaseListener {

	void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName, int rrtype, int rrclass, byte[] rdata,
			int ttl);
}
