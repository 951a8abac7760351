/*
 * Decides whether the multi-source player moves on to the next source after an error. Focus loss
 * never causes a switch. Any other error switches unless the list has exactly one source or the
 * current source is the last one.
 */
package com.belnonex.hidrive.player;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackErrorStrategy;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.player.exception.AudioFocusLostException;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.fernandocejas.arrow.functions.Function;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.player.player_mode.PlayerMode;

import java.util.List;

public class HiDriveMultiplePlaybackErrorStrategy implements MultiplePlaybackErrorStrategy<FileInfo, PlayerMode.Mode> {
    @Override
    public boolean switchToNextSource(Throwable exception, final MultiplePlaybackState<FileInfo, PlayerMode.Mode> state) {
        if (exception instanceof AudioFocusLostException) {
            return false;
        } else {
            final List<FileInfo> sourceInfos = state.currentSourceInfos;
            // A single-item list never switches. An empty list also ends with false, because
            // indexOf returns -1, which equals size() - 1 = -1, so isLastSource is true.
            final boolean shouldNotSwitchToNextSource = sourceInfos.size() == 1;
            final boolean isLastSource = state.currentPlaybackState
                    .transform(new Function<PlaybackState<FileInfo>, Boolean>() {
                                   @Override
                                   public Boolean apply(PlaybackState<FileInfo> playbackState) {
                                       // Position is found with indexOf, which uses equals. With
                                       // three sources, a current source at index 2 is last (no
                                       // switch), while one at index 0 switches. A current source
                                       // missing from the list gives -1 and counts as not last.
                                       return sourceInfos.indexOf(playbackState.sourceInfo) == sourceInfos.size() - 1;
                                   }
                               }
                    )
                    .or(false);
            return !shouldNotSwitchToNextSource && !isLastSource;
        }
    }
}
