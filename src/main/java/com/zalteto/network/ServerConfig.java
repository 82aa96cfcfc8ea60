package com.zalteto.network;

/**
 * The app's two server settings, read from system properties so that a run or a test can point
 * the app at another server; the defaults are the addresses the app ships with.
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    /** Base of every API request and report, ending in "/". */
    public static String apiBaseUrl() {
        return System.getProperty("zalteto.api.base", "http://miniapi.example/");
    }

    /** The game framework archive. */
    public static String frameworkUrl() {
        return System.getProperty("zalteto.framework.url", "https://cdn.example/framework.zip");
    }
}
