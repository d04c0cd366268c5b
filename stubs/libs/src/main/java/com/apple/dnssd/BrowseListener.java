// Stand-in for the DNS-SD Java API (com.apple.dnssd, not served by any registry), written from its
// callers; the work is handed on to jmdns (org.jmdns:jmdns), see DNSSD.
package com.apple.dnssd;

public interface BrowseListener extends BaseListener {

	void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);

	void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);
}
