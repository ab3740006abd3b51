package core.base.common.util;

/** Logging switches that the settings change at run time. */
public class LogSettings {
    public static boolean instabugLogEnabled;
}
