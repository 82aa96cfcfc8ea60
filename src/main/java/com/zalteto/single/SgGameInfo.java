/*
 * Plain data holder whose public string fields are set directly by callers; there is no
 * constructor logic or check, so any field may be null. Its only behaviour is a readable dump of
 * every field for logs.
 */
package com.zalteto.single;

/**
 * One scene's game and its promotion material, as GameDataParser.parseGameInfo reads them.
 */
public class SgGameInfo {
    public String gameId;
    public String gameName;
    public String icon;
    public String packageurl;
    public String publicity;
    public String material_url;
    public String material_id;
    public String scene_type;

    @Override
    public String toString() {
        // The labels game_id, game_name and game_icon differ from the field names they print; a
        // null field prints as null.
        return "SgGameInfo{" +
                "game_id='" + gameId + '\'' +
                ", game_name='" + gameName + '\'' +
                ", game_icon='" + icon + '\'' +
                ", packageurl='" + packageurl + '\'' +
                ", publicity='" + publicity + '\'' +
                ", material_url='" + material_url + '\'' +
                ", material_id='" + material_id + '\'' +
                ", scene_type='" + scene_type + '\'' +
                '}';
    }
}
