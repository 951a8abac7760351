/*
 * No-op PlayerMode view whose two switch callbacks return without doing anything.
 */
package com.belnonex.hidrive.player.player_mode;

public class NullPlayerModeView implements PlayerMode.View {
    @Override
    public void switchToChromecastMode() {
    }

    @Override
    public void switchToRegularMode() {

    }
}
