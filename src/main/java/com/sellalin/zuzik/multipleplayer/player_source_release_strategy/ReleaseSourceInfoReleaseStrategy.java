package com.sellalin.zuzik.multipleplayer.player_source_release_strategy;

import com.sellalin.zuzik.multipleplayer.interfaces.SourceInfoReleaseStrategy;

import java.util.List;

/**
 * New sources always end the current playback; the first new source is prepared instead.
 */
public class ReleaseSourceInfoReleaseStrategy<SourceInfo> implements SourceInfoReleaseStrategy<SourceInfo> {

    @Override
    public boolean releaseCurrentPlayback(List<SourceInfo> newSourceInfos, SourceInfo currentSourceInfo) {
        return true;
    }
}
