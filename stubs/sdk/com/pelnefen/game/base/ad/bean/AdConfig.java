// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): one ad platform's
// configuration, as a host gives it.
package com.pelnefen.game.base.ad.bean;

public class AdConfig {
    public int id;
    public String platform;
    public String app_id;
    public String video_pos_id;
}
