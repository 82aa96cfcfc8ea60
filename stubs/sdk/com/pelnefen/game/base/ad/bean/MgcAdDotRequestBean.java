// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the payload of an
// ad dot (expose or click report).
package com.pelnefen.game.base.ad.bean;

public class MgcAdDotRequestBean {
    public String ad_app_id;
    public String ad_posId;
    public int pt;
    public String gameid;
    public String pack;
    public String gameagentid;
    public int origin;
    public String mobile;
    public String guid;
    public String code;
    public String macid;
    public String androidid;
    public String ua;
    public String imei;
    public String device_id;
    public String mac;
    public int network;
    public String userua;
    public String local_ip;
    public int ad_op;
}
