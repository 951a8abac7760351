package com.sellalin.zuzik.multipleplayer.player_source_strategy;

import com.sellalin.zuzik.multipleplayer.interfaces.SourceInfoDetermineStrategy;
import com.fernandocejas.arrow.optional.Optional;

import java.util.List;

/**
 * The source after the current one; after the last comes the first. A current source that is
 * not in the list gives the first.
 */
public class CyclicNextSourceInfoDetermineStrategy<SourceInfo> implements SourceInfoDetermineStrategy<SourceInfo> {

    @Override
    public Optional<SourceInfo> determine(List<SourceInfo> sourceInfos, SourceInfo currentSourceInfo) {
        if (sourceInfos.isEmpty()) {
            return Optional.absent();
        }
        final int index = sourceInfos.indexOf(currentSourceInfo);
        return Optional.of(sourceInfos.get((index + 1) % sourceInfos.size()));
    }
}
