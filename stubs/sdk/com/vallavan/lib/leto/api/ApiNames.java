// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): names the game
// calls a module answers.
package com.vallavan.lib.leto.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiNames {
    String[] names();
}
