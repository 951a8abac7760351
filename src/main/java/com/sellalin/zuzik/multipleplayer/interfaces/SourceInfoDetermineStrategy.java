package com.sellalin.zuzik.multipleplayer.interfaces;

import com.fernandocejas.arrow.optional.Optional;

import java.util.List;

/**
 * Picks the source to play after the current one, or none.
 */
public interface SourceInfoDetermineStrategy<SourceInfo> {
    Optional<SourceInfo> determine(List<SourceInfo> sourceInfos, SourceInfo currentSourceInfo);
}
