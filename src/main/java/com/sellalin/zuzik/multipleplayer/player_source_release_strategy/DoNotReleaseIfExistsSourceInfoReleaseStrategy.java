package com.sellalin.zuzik.multipleplayer.player_source_release_strategy;

import com.sellalin.zuzik.multipleplayer.interfaces.SourceInfoReleaseStrategy;

import java.util.List;

/**
 * The current playback goes on if its source is among the new sources.
 */
public class DoNotReleaseIfExistsSourceInfoReleaseStrategy<SourceInfo> implements SourceInfoReleaseStrategy<SourceInfo> {

    @Override
    public boolean releaseCurrentPlayback(List<SourceInfo> newSourceInfos, SourceInfo currentSourceInfo) {
        return !newSourceInfos.contains(currentSourceInfo);
    }
}
