/*
 * Plain holder for app-level configuration, with public fields that callers read directly.
 * localEmptyUrl is the image HeaderVisibilityListener loads when the history list is empty.
 * recomList and gameBean carry entries of the same GameBean type the lists use.
 */
package com.zalteto.model;

import java.util.List;

public class AppConfig {
    public String hasGuide;
    public String localEmptyUrl;
    public String playGameNum;
    public String recomSwitch;
    public String recomContent;
    public List<GameBean> recomList;
    public GameBean gameBean;

    @Override
    public String toString() {
        // The log label here is "AppConfBean", not the class name, which matters when searching
        // log output.
        return "AppConfBean{" +
                "hasGuide='" + hasGuide + '\'' +
                ", localEmptyUrl='" + localEmptyUrl + '\'' +
                ", playGameNum='" + playGameNum + '\'' +
                ", recomSwitch='" + recomSwitch + '\'' +
                ", recomContent='" + recomContent + '\'' +
                ", recomList=" + recomList +
                ", gameBean=" + gameBean.toString() +
                '}';
    }
}
