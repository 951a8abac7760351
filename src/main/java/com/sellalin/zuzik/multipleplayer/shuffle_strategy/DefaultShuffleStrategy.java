/*
 * Shuffles a copy of the sources into random order, leaving the caller's list unchanged.
 */
package com.sellalin.zuzik.multipleplayer.shuffle_strategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A random order.
 */
public class DefaultShuffleStrategy<SourceInfo> implements ShuffleStrategy<SourceInfo> {

    @Override
    public List<SourceInfo> shuffle(List<SourceInfo> sourceInfos) {
        // Copying first keeps the given list's order intact, as the interface requires.
        final List<SourceInfo> shuffled = new ArrayList<>(sourceInfos);
        Collections.shuffle(shuffled);
        return shuffled;
    }
}
