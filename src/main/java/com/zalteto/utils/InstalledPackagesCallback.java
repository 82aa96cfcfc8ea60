package com.zalteto.utils;

import com.zalteto.StartGame;
import com.zalteto.network.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class InstalledPackagesCallback implements HttpHelper.Callback {
    final JSONArray packages;

    final InstalledPackagesReportTask owner;

    InstalledPackagesCallback(InstalledPackagesReportTask owner, JSONArray packages) {
        this.owner = owner;
        this.packages = packages;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // packages holds the earlier cache plus the entries just sent, so the next run skips them.
        CacheStore.getInstance(StartGame.getContext()).putJSONArray("INSTALLED_PACKAGES", packages);
    }

    /**
     * Nothing is stored here, so the same packages are sent again on the next run.
     */
    @Override
    public void onError(Exception e) {

    }
}
