package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

/**
 * Server record filled by ServerInfoDigester from a DMS element. Any field whose child element is
 * absent stays null.
 */
public class ServerInfo implements Marker {

    private String ipAddress, serverUrl, region;

    public ServerInfo() {

    }

    /**
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * @return the ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * @param serverUrl the serverUrl to set
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * @return the serverUrl
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * @param region the region to set
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * @return the region
     */
    public String getRegion() {
        return region;
    }

    @Override
    public String toString() {
        // Formatted as ip:region:url; an unset field prints as "null".
        return getIpAddress() + ":" + getRegion() + ":" + getServerUrl();
    }
}
