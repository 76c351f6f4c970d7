package com.zenmelia.huimapatient.activity.social.photoview.log;

public final class LogManager {

    /**
     * Static and shared by every caller, so replacing it through setLogger changes logging for all
     * later calls.
     */
    private static Logger logger = new LoggerDefault();

    /**
     * Set your custom log out interface with empty Log-Methods.<br>
     * You can use this method to deactivate logging.<br>
     * <br>
     * <b>Attention:</b><br>
     * All methods in Logger need to return same return value as
     * Log.v(String tag, String msg); And so on.<br>
     */
    public static void setLogger(Logger logger) {
        LogManager.logger = logger;
    }

    public static Logger getLogger() {
        return logger;
    }

}
