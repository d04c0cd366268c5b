/*
 * One service found while browsing the network. Only its name is fixed, at construction; host,
 * address, port, flags and meeting details are filled in later through setters. Setting the host
 * address also marks the service as resolved, which lets callers tell found-only entries from ones
 * with a usable address.
 */
package com.tortaro.anywherepad.network.discovery;

public class DiscoveredService {
    private final String serviceName;

    private int flags;

    private int interfaceIndex;

    private String hostName;

    private String hostAddress;

    private int port;

    /**
     * Becomes true only through setHostAddress, even if the address passed is null, and nothing
     * resets it.
     */
    private boolean resolved = false;

    private MeetingDetails details;

    public DiscoveredService(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getInterfaceIndex() {
        return interfaceIndex;
    }

    public void setInterfaceIndex(int interfaceIndex) {
        this.interfaceIndex = interfaceIndex;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
        this.resolved = true;
    }

    public boolean isResolved() {
        return resolved;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public MeetingDetails getDetails() {
        return details;
    }

    public void setDetails(MeetingDetails details) {
        this.details = details;
    }

    @Override
    public String toString() {
        // Flags, interface index, the resolved state and details are not printed.
        return (new StringBuilder())
            .append("ServiceName=").append(this.serviceName)
            .append(", HostName=").append(this.hostName)
            .append(", HostAddress=").append(this.hostAddress)
            .append(", Port=").append(this.port)
            .toString();
    }
}
