// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the encoding of
// an ad dot's payload (Base64).
package com.pelnefen.game.base.util;

import android.util.Base64;

public class EncodeUtil {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
