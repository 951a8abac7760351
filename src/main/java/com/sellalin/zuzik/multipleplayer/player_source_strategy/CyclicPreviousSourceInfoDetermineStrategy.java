package com.sellalin.zuzik.multipleplayer.player_source_strategy;

import com.sellalin.zuzik.multipleplayer.interfaces.SourceInfoDetermineStrategy;
import com.fernandocejas.arrow.optional.Optional;

import java.util.List;

/**
 * The source before the current one; before the first comes the last. A current source that is
 * not in the list gives the last.
 */
public class CyclicPreviousSourceInfoDetermineStrategy<SourceInfo> implements SourceInfoDetermineStrategy<SourceInfo> {

    @Override
    public Optional<SourceInfo> determine(List<SourceInfo> sourceInfos, SourceInfo currentSourceInfo) {
        if (sourceInfos.isEmpty()) {
            return Optional.absent();
        }
        final int index = sourceInfos.indexOf(currentSourceInfo);
        final int previous = index <= 0 ? sourceInfos.size() - 1 : index - 1;
        return Optional.of(sourceInfos.get(previous));
    }
}
