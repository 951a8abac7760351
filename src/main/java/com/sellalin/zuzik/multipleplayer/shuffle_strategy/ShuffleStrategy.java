package com.sellalin.zuzik.multipleplayer.shuffle_strategy;

import java.io.Serializable;
import java.util.List;

/**
 * Gives the playing order of shuffled sources; the given list is left as it is.
 */
public interface ShuffleStrategy<SourceInfo> extends Serializable {
    List<SourceInfo> shuffle(List<SourceInfo> sourceInfos);
}
