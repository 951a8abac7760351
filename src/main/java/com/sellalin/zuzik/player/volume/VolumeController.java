package com.sellalin.zuzik.player.volume;

import android.content.Context;
import android.content.ContextWrapper;

import com.sellalin.zuzik.player.broadcast_receiver.PlaybackBroadcastReceiver;
import com.sellalin.zuzik.player.interfaces.Action;

/**
 * Keeps playback from turning loud on the speaker: while started, the pause action runs when the
 * audio output is about to change to the speaker (e.g. headphones unplugged).
 */
public class VolumeController {
    private final Context context;
    private PlaybackBroadcastReceiver receiver;

    public VolumeController(Context context) {
        this.context = new ContextWrapper(context).getApplicationContext();
    }

    public void start(Action pause) {
        stop();
        receiver = PlaybackBroadcastReceiver.register(context, pause);
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
