package app.util;

/** The device id the push service registered this device under, once known. */
public class DeviceInfo {
    public static String deviceId;
}
