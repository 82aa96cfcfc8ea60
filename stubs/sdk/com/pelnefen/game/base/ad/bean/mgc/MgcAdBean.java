// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): one ad and the
// URLs its expose and click are reported to.
package com.pelnefen.game.base.ad.bean.mgc;

import java.util.List;
import java.util.Map;

public class MgcAdBean {
    public int finalAdFrom;
    public String appId;
    public String posId;
    public Map<String, List<String>> exposeReportUrls;
    public List<String> clickReportUrls;
    public String mgcExposeReportUrl;
    public String mgcClickReportUrl;
}
