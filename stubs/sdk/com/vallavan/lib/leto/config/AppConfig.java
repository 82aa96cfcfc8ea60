// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the running
// game's configuration.
package com.vallavan.lib.leto.config;

public class AppConfig {
    private final String appId;
    private final String orientation;

    public AppConfig(String appId, String orientation) {
        this.appId = appId;
        this.orientation = orientation;
    }

    public String getAppId() {
        return appId;
    }

    public String getOrientation() {
        return orientation;
    }

    public int getScene() {
        return 0;
    }

    public String getClientKey() {
        return "";
    }

    public int getPackageType() {
        return 0;
    }

    public String getCompactId() {
        return "";
    }

    public String getExtraInfo() {
        return "";
    }
}
