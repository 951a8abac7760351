/*
 * Serializable factory that builds a Playback from a context, a video flag, a mode and a source.
 */
package com.sellalin.zuzik.player.interfaces;

import android.content.Context;

import java.io.Serializable;

public interface PlaybackFactory<SourceInfo, Mode> extends Serializable {
    Playback<SourceInfo> create(Context context, boolean videoMode, Mode mode, SourceInfo sourceInfo);
}
