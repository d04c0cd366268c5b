// Stand-in for the DNS-SD Java API (com.apple.dnssd, not served by any registry), written from its
// callers: browse, resolve, address query and registration of services in the local domain, handed
// on to jmdns (org.jmdns:jmdns). Callbacks run on their own threads, as the callers wait inside
// them for later callbacks.
package com.apple.dnssd;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public final class DNSSD {

	public static final int ALL_INTERFACES = 0;

	/** DNS record type and class of an IPv4 address query. */
	static final int RR_TYPE_A = 1;

	static final int RESOLVE_TIMEOUT_MILLIS = 6000;

	private static JmDNS jmdns;

	/** Host name to the addresses learned while resolving, for queryRecord. */
	private static final Map<String, InetAddress[]> HOST_ADDRESSES = new ConcurrentHashMap<>();

	private static final ExecutorService CALLBACKS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "DNSSD-callback");
		t.setDaemon(true);
		return t;
	});

	private DNSSD() {
	}

	private static synchronized JmDNS jmdns() throws DNSSDException {
		if (jmdns == null) {
			try {
				InetAddress lan = lanAddress();
				jmdns = lan != null ? JmDNS.create(lan) : JmDNS.create();
			} catch (IOException e) {
				throw new DNSSDException("mDNS is not available", e);
			}
		}
		return jmdns;
	}

	/** The first IPv4 address of an interface that is up, not loopback and multicast capable. */
	private static InetAddress lanAddress() throws IOException {
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (nif.isUp() && !nif.isLoopback() && nif.supportsMulticast()) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address;
					}
				}
			}
		}
		return null;
	}

	/** "_x._tcp" with domain "" or "local." gives "_x._tcp.local.". */
	static String qualifiedType(String regType, String domain) {
		String d = domain == null || domain.isEmpty() ? "local." : domain;
		String type = regType.endsWith(".") ? regType : regType + ".";
		return type + (d.endsWith(".") ? d : d + ".");
	}

	public static DNSSDService browse(int flags, int ifIndex, String regType, String domain, BrowseListener listener)
			throws DNSSDException {
		JmDNS mdns = jmdns();
		String type = qualifiedType(regType, domain);
		final ServiceListener[] holder = new ServiceListener[1];
		DNSSDService service = () -> mdns.removeServiceListener(type, holder[0]);
		holder[0] = new ServiceListener() {
			@Override
			public void serviceAdded(ServiceEvent event) {
				CALLBACKS.execute(() -> listener.serviceFound(service, 0, ifIndex, event.getName(), regType, "local."));
			}

			@Override
			public void serviceRemoved(ServiceEvent event) {
				CALLBACKS.execute(() -> listener.serviceLost(service, 0, ifIndex, event.getName(), regType, "local."));
			}

			@Override
			public void serviceResolved(ServiceEvent event) {
				// resolution is asked for separately through resolve
			}
		};
		mdns.addServiceListener(type, holder[0]);
		return service;
	}

	public static DNSSDService resolve(int flags, int ifIndex, String serviceName, String regType, String domain,
			ResolveListener listener) throws DNSSDException {
		JmDNS mdns = jmdns();
		String type = qualifiedType(regType, domain);
		Operation op = new Operation();
		CALLBACKS.execute(() -> {
			ServiceInfo info = mdns.getServiceInfo(type, serviceName, RESOLVE_TIMEOUT_MILLIS);
			if (op.stopped) {
				return;
			}
			if (info == null || info.getInetAddresses().length == 0) {
				listener.operationFailed(op, -1);
				return;
			}
			String host = info.getServer();
			HOST_ADDRESSES.put(host, info.getInetAddresses());
			listener.serviceResolved(op, 0, ifIndex, info.getQualifiedName(), host, info.getPort(),
					new TXTRecord(info.getTextBytes()));
		});
		return op;
	}

	public static DNSSDService queryRecord(int flags, int ifIndex, String serviceName, int rrtype, int rrclass,
			QueryListener listener) throws DNSSDException {
		Operation op = new Operation();
		CALLBACKS.execute(() -> {
			InetAddress[] addresses = HOST_ADDRESSES.get(serviceName);
			try {
				if (addresses == null) {
					addresses = InetAddress.getAllByName(serviceName);
				}
			} catch (UnknownHostException e) {
				listener.operationFailed(op, -1);
				return;
			}
			// an address query (type A) is answered with the IPv4 addresses, or all where there are none
			boolean hasV4 = false;
			for (InetAddress address : addresses) {
				hasV4 |= address instanceof Inet4Address;
			}
			for (InetAddress address : addresses) {
				if (op.stopped) {
					return;
				}
				if (rrtype != RR_TYPE_A || !hasV4 || address instanceof Inet4Address) {
					listener.queryAnswered(op, 0, ifIndex, serviceName, rrtype, rrclass, address.getAddress(), 120);
				}
			}
		});
		return op;
	}

	public static DNSSDRegistration register(int flags, int ifIndex, String serviceName, String regType, String domain,
			String host, int port, TXTRecord txtRecord, RegisterListener listener) throws DNSSDException {
		JmDNS mdns = jmdns();
		String type = qualifiedType(regType, domain);
		ServiceInfo info = ServiceInfo.create(type, serviceName, port, 0, 0,
				txtRecord == null ? new byte[0] : txtRecord.getRawBytes());
		try {
			mdns.registerService(info);
		} catch (IOException e) {
			throw new DNSSDException("Cannot register " + serviceName, e);
		}
		DNSSDRegistration registration = () -> mdns.unregisterService(info);
		CALLBACKS.execute(() -> listener.serviceRegistered(registration, 0, info.getName(), regType, "local."));
		return registration;
	}

	/** A resolve or query that callers may stop. */
	private static final class Operation implements DNSSDService {
		volatile boolean stopped;

		@Override
		public void stop() {
			stopped = true;
		}
	}
}
