/*
 * Downloads the framework archive from ServerConfig.frameworkUrl() as framework.zip into the app
 * cache directory and unzips it into the framework directory given by StorageUtil.
 */
package com.zalteto.gamecenter;

import com.pelnefen.game.base.util.StorageUtil;
import com.zalteto.network.HttpHelper;
import com.zalteto.network.ServerConfig;

class FrameworkDownloadTask implements Runnable {

    final GameCenterFragment fragment;

    FrameworkDownloadTask(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A detached fragment has no context, and then nothing is downloaded.
        if (fragment.getContext() != null) {
            HttpHelper.downloadAndUnzip(ServerConfig.frameworkUrl(),
                    "framework.zip",
                    fragment.getContext().getCacheDir().getAbsolutePath(),
                    StorageUtil.getFrameworkDir(fragment.getContext()).getAbsolutePath());
        }
    }

}
