/*
 * Plays a short bundled beep and a vibration, each switched on or off at construction. The media
 * player is prepared once in the constructor from the raw beep resource and reused for every call.
 * If preparing it fails, sound is skipped while vibration still works.
 */
package com.belnonex.hidrive.libs.zxing;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.belnonex.hidrive.R;

import java.io.IOException;

public final class Beeper {

    private static final String TAG = Beeper.class.getSimpleName();
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Left and right volume on MediaPlayer's 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;

    private boolean sound;
    private boolean vibrate;
    private MediaPlayer mediaPlayer;
    private final Context context;

    public Beeper(Context context) {
        // Sound and vibration are both on by default.
        this(context, true, true);
    }

    public Beeper(Context context, boolean sound, boolean vibrate) {
        this.context = context;
        this.sound = sound;
        this.vibrate = vibrate;
        this.mediaPlayer = buildMediaPlayer(this.context);
    }

    public void playBeepSoundAndVibrate() {
        if (sound && mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private MediaPlayer buildMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding after each play lets the next start call replay the beep from its
                // beginning.
                mp.seekTo(0);
            }
        });

        AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);

        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // setDataSource no longer needs the descriptor once it returns, so it is closed before
            // the volume is set and the player is prepared.
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.w(TAG, e);
            // A null player makes playBeepSoundAndVibrate skip the sound but still vibrate.
            mediaPlayer = null;
        }
        return mediaPlayer;
    }
}
