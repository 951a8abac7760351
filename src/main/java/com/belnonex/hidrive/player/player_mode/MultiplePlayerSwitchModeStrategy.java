/*
 * Mode-switch strategy that forwards each requested player mode directly to the multiple-player
 * model that holds FileInfo items, so the mode change takes effect there.
 */
package com.belnonex.hidrive.player.player_mode;

import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.belnonex.hidrive.core.api.dal.FileInfo;

public class MultiplePlayerSwitchModeStrategy implements SwitchModeStrategy {
    private final MultiplePlayer.Model<FileInfo, PlayerMode.Mode> multiplePlayerModel;

    public MultiplePlayerSwitchModeStrategy(final MultiplePlayer.Model<FileInfo, PlayerMode.Mode> multiplePlayerModel) {
        this.multiplePlayerModel = multiplePlayerModel;
    }

    @Override
    public void doOnSwitchToMode(final PlayerMode.Mode mode) {
        multiplePlayerModel.switchToMode(mode);
    }
}
