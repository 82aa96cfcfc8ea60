// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the events its
// statistics know.
package com.pelnefen.game.base.statistic;

public enum StatisticEvent {
    LETO_INGAMEAD_REQUEST
}
