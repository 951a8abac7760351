/*
 * Maps the player's repeat-single and shuffle settings onto the stored audio player repeat and
 * random preference flags, so the choices persist across sessions.
 */
package com.belnonex.hidrive.activity.settings;

import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlaybackSettings;
import com.belnonex.hidrive.player.player_mode.PlayerMode;

public class HiDriveMultiplePlaybackSettings implements MultiplePlaybackSettings<PlayerMode.Mode> {

    @Override
    public boolean isRepeatSingle() {
        // "Repeat single" is read from the audio player repeat mode flag; the setters below write
        // that same flag.
        return PreferenceSettingsManager.isAudioPlayerRepeatMode();
    }

    @Override
    public void repeatSingle() {
        PreferenceSettingsManager.setAudioPlayerRepeatMode(true);
    }

    @Override
    public void doNotRepeatSingle() {
        PreferenceSettingsManager.setAudioPlayerRepeatMode(false);
    }

    @Override
    public boolean isShuffle() {
        return PreferenceSettingsManager.isAudioPlayerRandomMode();
    }

    @Override
    public void shuffle() {
        PreferenceSettingsManager.setAudioPlayerRandomMode(true);
    }

    @Override
    public void doNotShuffle() {
        PreferenceSettingsManager.setAudioPlayerRandomMode(false);
    }

    @Override
    public PlayerMode.Mode mode() {
        // Always reports the regular player mode, whatever the stored settings are.
        return PlayerMode.Mode.REGULAR;
    }
}
