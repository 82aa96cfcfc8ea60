// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): where its game
// framework is kept.
package com.pelnefen.game.base.util;

import android.content.Context;

import java.io.File;

public class StorageUtil {
    public static File getFrameworkDir(Context context) {
        return new File(context.getFilesDir(), "framework");
    }
}
