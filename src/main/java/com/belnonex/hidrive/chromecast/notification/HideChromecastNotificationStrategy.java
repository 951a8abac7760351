/*
 * Player notification policy that allows the notification in every player mode except CHROMECAST.
 * The class implements Serializable, so instances can be serialized along with the objects that
 * hold them.
 */
package com.belnonex.hidrive.chromecast.notification;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlayerNotificationStrategy;
import com.belnonex.hidrive.player.player_mode.PlayerMode;

import java.io.Serializable;

public class HideChromecastNotificationStrategy implements MultiplePlayerNotificationStrategy<PlayerMode.Mode>,
        Serializable {

    @Override
    public boolean showNotification(PlayerMode.Mode mode) {
        return !mode.equals(PlayerMode.Mode.CHROMECAST);
    }
}
