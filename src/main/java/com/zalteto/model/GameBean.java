/*
 * Serializable game entry shared by the lists, the history storage and the click handlers. Every
 * field is a String, including gameId, version and onlineNums, so numeric use needs parsing, as
 * the offline launch does with Integer.parseInt on gameId.
 */
package com.zalteto.model;

import java.io.Serializable;

public class GameBean implements Serializable {
    public String listOrder;
    public String coverType;
    public String gameId;
    public String name;
    public String icon;
    public String iconBottom;
    public String subscript;
    public String coverBottom;
    public String onlineNums;
    public String packageUrl;
    public String version;

    @Override
    public String toString() {
        // The printed keys use names such as cover_type, icon_bottom and packageurl, and "id" for
        // gameId, so log output does not match the Java field names.
        return "GameBean{" +
                "listorder='" + listOrder + '\'' +
                ", cover_type='" + coverType + '\'' +
                ", id='" + gameId + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", icon_bottom='" + iconBottom + '\'' +
                ", subscript='" + subscript + '\'' +
                ", cover_bottom='" + coverBottom + '\'' +
                ", onlineNums='" + onlineNums + '\'' +
                ", packageurl='" + packageUrl + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
