package com.sellalin.zuzik.multipleplayermvp.interfaces;

/**
 * Where the player keeps its repeat and shuffle choices between runs, and the mode it starts in.
 */
public interface MultiplePlaybackSettings<Mode> {

    boolean isRepeatSingle();

    void repeatSingle();

    void doNotRepeatSingle();

    boolean isShuffle();

    void shuffle();

    void doNotShuffle();

    Mode mode();
}
