// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): a game's
// information, enough to open it without asking the server.
package com.pelnefen.game.base.bean;

public class GameModel {
    private int id;
    private String name;
    private String icon;
    private String packageurl;
    private int is_more;
    private String version;
    private String deviceOrientation;
    private int classify;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setPackageurl(String packageurl) {
        this.packageurl = packageurl;
    }

    public void setIs_more(int is_more) {
        this.is_more = is_more;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceOrientation(String deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }
}
