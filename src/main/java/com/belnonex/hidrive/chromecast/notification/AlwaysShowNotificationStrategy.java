/*
 * Answers yes to every notification query, whatever the player mode; being Serializable lets
 * instances travel in serialized state.
 */
package com.belnonex.hidrive.chromecast.notification;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlayerNotificationStrategy;
import com.belnonex.hidrive.player.player_mode.PlayerMode;

import java.io.Serializable;

/**
 * Use this strategy if You want always show notification.
 */
public class AlwaysShowNotificationStrategy implements MultiplePlayerNotificationStrategy<PlayerMode.Mode>, Serializable{
    @Override
    public boolean showNotification(PlayerMode.Mode mode) {
        // The mode is never read, so null also yields true.
        return true;
    }
}
