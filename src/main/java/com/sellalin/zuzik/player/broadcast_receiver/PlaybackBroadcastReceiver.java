/*
 * Pauses playback when Android broadcasts that audio is becoming noisy, as when headphones are
 * unplugged. The static register method builds the receiver around the pause action and registers
 * it for that one broadcast only. The returned receiver is the handle a caller needs to unregister
 * it later.
 */
package com.sellalin.zuzik.player.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.sellalin.zuzik.player.interfaces.Action;

public class PlaybackBroadcastReceiver extends BroadcastReceiver{

    private final Action pause;

    public static PlaybackBroadcastReceiver register(Context context,
                                                     Action pause){
        PlaybackBroadcastReceiver receiver = new PlaybackBroadcastReceiver(pause);
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        return receiver;
    }

    private PlaybackBroadcastReceiver(Action pause) {
        this.pause = pause;
    }

    @Override
    public void onReceive(Context context,
                          Intent intent) {
        // The action is checked again because onReceive is given whatever intent was delivered,
        // not only the filtered one.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            pause.execute();
        }
    }


}
