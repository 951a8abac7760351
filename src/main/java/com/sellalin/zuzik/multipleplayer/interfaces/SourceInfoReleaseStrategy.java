package com.sellalin.zuzik.multipleplayer.interfaces;

import java.util.List;

/**
 * Decides whether new sources end the playback of the current source.
 */
public interface SourceInfoReleaseStrategy<SourceInfo> {
    boolean releaseCurrentPlayback(List<SourceInfo> newSourceInfos, SourceInfo currentSourceInfo);
}
