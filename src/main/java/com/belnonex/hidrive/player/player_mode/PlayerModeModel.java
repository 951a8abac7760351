package com.belnonex.hidrive.player.player_mode;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.chromecast.ChromecastModel;

import roboguice.RoboGuice;

/**
 * The player is in Chromecast mode while a cast receiver is connected, and in regular mode
 * otherwise. Between init() and release() the listener hears each change of mode, and the current
 * mode once on init().
 */
public class PlayerModeModel implements PlayerMode.Model {

    @Inject
    private ChromecastModel chromecastModel;

    private Listener listener = new NullPlayerModeModelListener();
    private PlayerMode.Mode mode;

    private final ChromecastModel.ReceiverStateChangeListener receiverStateChangeListener = new ChromecastModel.ReceiverStateChangeListener() {
        @Override
        public void onStateChange(ChromecastModel.ReceiverState receiverState) {
            update(receiverState);
        }
    };

    public PlayerModeModel(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public void init() {
        mode = null;
        chromecastModel.addReceiverStateChangeListener(receiverStateChangeListener);
        update(chromecastModel.state().receiverState);
    }

    @Override
    public void release() {
        chromecastModel.removeReceiverStateChangeListener(receiverStateChangeListener);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener != null ? listener : new NullPlayerModeModelListener();
    }

    private void update(ChromecastModel.ReceiverState receiverState) {
        PlayerMode.Mode newMode = receiverState == ChromecastModel.ReceiverState.CONNECTED
                ? PlayerMode.Mode.CHROMECAST
                : PlayerMode.Mode.REGULAR;
        if (newMode != mode) {
            mode = newMode;
            listener.onModeChanged(newMode);
        }
    }
}
