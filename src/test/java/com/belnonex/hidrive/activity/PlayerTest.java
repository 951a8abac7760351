package com.belnonex.hidrive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.interfaces.State;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * An audio file tapped in the files listing plays in the player: PlayerActivity opens, and the
 * player model, loaded with the file, streams it from the server through ExoPlayer (the length it
 * reports is the file's) and plays it to its end.
 */
@RunWith(AppTestRunner.class)
public class PlayerTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void anAudioFileTappedInTheListingStreamsFromTheServerInThePlayer() throws Exception {
        Path home = SignedInApp.home(server);
        // 8000 Hz for 2 s gives 32000 bytes of samples; the file is written before sign-in so that
        // the first listing holds it.
        Files.write(home.resolve("song.wav"), wav(8000, 2));
        SignedInApp app = new SignedInApp();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        app.tap("song.wav");
        // follow returns the activity the tap started.
        Activity player = app.host.follow();

        assertTrue(String.valueOf(player), player instanceof PlayerActivity);
        // Generic types are looked up through a TypeLiteral, since a plain Class loses the type
        // arguments.
        MultiplePlayer.Model<FileInfo, PlayerMode.Mode> model = RoboGuice.getInjector(app.app)
                .getInstance(Key.get(new TypeLiteral<MultiplePlayer.Model<FileInfo, PlayerMode.Mode>>() {
                }));
        List<PlaybackState<FileInfo>> states = new ArrayList<>();
        // Only onUpdate records anything, and only states that have a current playback state.
        model.addListener(new MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode>() {
            @Override
            public void onSourceInfosChanged(List<FileInfo> originalSourceInfos, List<FileInfo> currentSourceInfos) {
            }

            @Override
            public void onUpdate(MultiplePlaybackState<FileInfo, PlayerMode.Mode> state) {
                if (state.currentPlaybackState.isPresent()) {
                    states.add(state.currentPlaybackState.get());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Any player error is turned into a test failure.
                throw new AssertionError(throwable);
            }
        });
        // At most ten settles; the loop stops as soon as a COMPLETED state is recorded.
        for (int i = 0; i < 10 && !has(states, State.COMPLETED); i++) {
            app.host.settle();
        }

        PlaybackState<FileInfo> playing = first(states, State.PLAYING);
        assertEquals("song.wav", playing.sourceInfo.getName());
        // 32000 data bytes at 16000 bytes per second is 2 s, so about 2000 ms, within 50 ms.
        assertEquals(2000, (int) playing.maxTimeInMilliseconds.get(), 50);
        assertTrue(has(states, State.COMPLETED));
        // Releases the model after the checks.
        model.release();
    }

    private static boolean has(List<PlaybackState<FileInfo>> states, State state) {
        return first(states, state) != null;
    }

    /**
     * States without a maximum time are skipped, so the returned state always carries one; null
     * when none matches.
     */
    private static PlaybackState<FileInfo> first(List<PlaybackState<FileInfo>> states, State state) {
        for (PlaybackState<FileInfo> playbackState : states) {
            if (playbackState.state == state && playbackState.maxTimeInMilliseconds.isPresent()) {
                return playbackState;
            }
        }
        return null;
    }

    /** A mono 16-bit PCM WAV of the given length in seconds. */
    static byte[] wav(int sampleRate, int seconds) {
        // Two bytes per 16-bit mono sample: 8000 × 2 × 2 = 32000 for the test's file.
        int dataSize = sampleRate * 2 * seconds;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + dataSize, the header after the first 8 bytes plus the samples; the
        // format chunk is 16 bytes of PCM (1), one channel, the rate, the rate × 2 bytes per
        // second, block align 2 and 16 bits.
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        // The samples are all zero, so the file is silent; with the 44-byte header the test's file
        // is 32044 bytes.
        out.write(new byte[dataSize], 0, dataSize);
        return out.toByteArray();
    }
}
