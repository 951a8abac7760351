/*
 * No-op model listener that discards every mode change it is told about.
 */
package com.belnonex.hidrive.player.player_mode;

class NullPlayerModeModelListener implements PlayerMode.Model.Listener {
    @Override
    public void onModeChanged(final PlayerMode.Mode mode) {
    }
}
