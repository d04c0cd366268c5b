package com.tortaro.anywherepad.socket;

/**
 * Socket device information during login.
 */
public class DeviceInfo {
    /**
     * There are no setters, so both values stay fixed after construction.
     */
    private String deviceId;
    private String userName;

    /**
     * Constructs a {@link DeviceInfo} instance with the provided {@code String user name}
     * and {@code String device Id}.
     * @param deviceId the ID of the device
     * @param userName the user name of the user used for the session
     */
    public DeviceInfo(String deviceId, String userName) {
        this.deviceId = deviceId;
        this.userName = userName;
    }

    /**
     * Returns the device ID of the {@link DeviceInfo}
     * @return a {@code String} containing the device ID of the {@link DeviceInfo}
     */
    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the user name of the {@link DeviceInfo}
     * @return a {@code String} containing the user name of the {@link DeviceInfo}
     */
    public final String getUserName() {
        return userName;
    }

    /**
     * Returns the {@link DeviceInfo} in {@code String} format.
     * @return a {@code String} containing the {@link DeviceInfo} content in String format
     */
    @Override
    public final String toString() {
        // For example "DeviceId: d1, UserName: u1". A null field prints as "null".
        return "DeviceId: " + deviceId + ", UserName: " + userName;
    }
}
