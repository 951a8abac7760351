/*
 * Checks the video player's queue two ways: through the signed-in app, and directly on the
 * multiple playback the player is built on. The first test fills the home folder, taps one video
 * and reads the queue from the injected MultiplePlayer model. It then pushes a delete on the event
 * bus and reads the queue again, comparing file names produced by the names helper. The second
 * test drives a DefaultMultiplePlayback whose playbacks only append the source they start to a
 * shared list, so that list records where each next or previous call landed.
 */
package com.belnonex.hidrive.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.belnonex.hidrive.activity.PlayerActivity;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.eventbus.EventBus;
import com.belnonex.hidrive.event_bus_event.file.FileDeletedEvent;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.views.player.view.VideoPlayerView;
import com.fernandocejas.arrow.optional.Optional;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.sellalin.zuzik.multipleplayer.default_multiple_playback.DefaultMultiplePlayback;
import com.sellalin.zuzik.multipleplayer.player_source_release_strategy.ReleaseSourceInfoReleaseStrategy;
import com.sellalin.zuzik.multipleplayer.player_source_strategy.CyclicNextSourceInfoDetermineStrategy;
import com.sellalin.zuzik.multipleplayer.player_source_strategy.CyclicPreviousSourceInfoDetermineStrategy;
import com.sellalin.zuzik.multipleplayer.shuffle_strategy.DefaultShuffleStrategy;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.player.interfaces.ParamAction;
import com.sellalin.zuzik.player.interfaces.Playback;
import com.sellalin.zuzik.player.interfaces.PlaybackFactory;
import com.sellalin.zuzik.player.interfaces.PlaybackListener;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.interfaces.State;
import com.sellalin.zuzik.player.interfaces.VideoSize;
import com.sellalin.zuzik.player.interfaces.VideoViewSetter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The player's queue: a video tapped in the listing opens PlayerActivity's VideoPlayerView on the
 * videos of its folder in name order, and a deleted one leaves the queue while the one playing
 * goes on (PlayerQueuePresenter);
 * next after the last source is the first and previous before the first is the last, with the
 * controls the player offers for them.
 */
@RunWith(AppTestRunner.class)
public class PlayerQueueTest {

    /**
     * Serves the account whose home folder SignedInApp.home(server) returns; the first test writes
     * its files there before the app starts.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aVideoTappedInTheListingPlaysAmongItsFoldersVideosInNameOrder() throws Exception {
        Path home = SignedInApp.home(server);
        // Written as c, a, b plus an audio and a text file, so the expected queue of a, b, c shows
        // that only the .mp4 files are kept and that the order comes from the names, not from the
        // order of writing.
        for (String name : new String[]{"c.mp4", "a.mp4", "b.mp4", "song.mp3", "notes.txt"}) {
            // Each file gets 1024 zero bytes; only its presence and name matter to the queue.
            Files.write(home.resolve(name), new byte[1024]);
        }
        SignedInApp app = new SignedInApp();
        // The permission is granted on the shadow application before the tap, so the tap runs with
        // it already held.
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        app.tap("b.mp4");
        // The activity the tap started, which the next two assertions require to be PlayerActivity
        // holding a VideoPlayerView.
        Activity player = app.host.follow();

        assertTrue(String.valueOf(player), player instanceof PlayerActivity);
        assertNotNull(AppHost.find(player.getWindow().getDecorView(), VideoPlayerView.class));
        // The anonymous TypeLiteral subclass keeps the generic arguments that erasure would drop,
        // so the injector returns the model bound for FileInfo sources and PlayerMode.Mode.
        MultiplePlayer.Model<FileInfo, PlayerMode.Mode> model = RoboGuice.getInjector(app.app)
                .getInstance(Key.get(new TypeLiteral<MultiplePlayer.Model<FileInfo, PlayerMode.Mode>>() {
                }));
        // The tapped file was b.mp4, yet the queue is the whole folder's videos sorted by name.
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), names(model.getState().get().currentSourceInfos));

        // Captured before the delete so the later assertion can show that the playing source did
        // not change.
        String playing = model.getState().get().currentPlaybackState.get().sourceInfo.getName();
        // A delete of a queued video is told on the app's event bus, as the delete command tells it.
        RoboGuice.getInjector(app.app).getInstance(EventBus.class).pushEvent(new FileDeletedEvent(app.file("a.mp4")));
        // Lets the app handle the pushed event before the state is read again.
        app.host.settle();

        assertEquals(Arrays.asList("b.mp4", "c.mp4"), names(model.getState().get().currentSourceInfos));
        // The video playing was not the one deleted, so it goes on playing.
        assertEquals(playing, model.getState().get().currentPlaybackState.get().sourceInfo.getName());
        // Releases the model's playback at the end of the test.
        model.release();
    }

    @Test
    public void nextAfterTheLastIsTheFirstAndPreviousBeforeTheFirstIsTheLast() {
        Context context = RuntimeEnvironment.getApplication();
        // Filled by NotingPlaybackFactory's playbacks, one entry for each play() call, in call
        // order.
        List<String> played = new ArrayList<>();
        // The player's multiple playback as the app builds it, on playbacks that only note what plays.
        DefaultMultiplePlayback<String, PlayerMode.Mode> playback = new DefaultMultiplePlayback<>(context,
                new NotingPlaybackFactory(played),
                new CyclicNextSourceInfoDetermineStrategy<>(),
                new CyclicPreviousSourceInfoDetermineStrategy<>(),
                new CyclicNextSourceInfoDetermineStrategy<>(),
                (error, state) -> false,
                false, false, new DefaultShuffleStrategy<>(), PlayerMode.Mode.REGULAR);
        // Three sources; the trace below depends on this order.
        List<String> queue = Arrays.asList("a.mp3", "b.mp3", "c.mp3");
        playback.setSourceInfos(queue, new ReleaseSourceInfoReleaseStrategy<>());
        // Starts the first source: played = [a].
        playback.play();
        // Previous from the first source wraps to the last: played = [a, c].
        playback.playPreviousSourceInfo();
        // Next from the last source wraps to the first: played = [a, c, a].
        playback.playNextSourceInfo();
        // Next from a goes to b: played = [a, c, a, b].
        playback.playNextSourceInfo();

        assertEquals(Arrays.asList("a.mp3", "c.mp3", "a.mp3", "b.mp3"), played);

        // Next needs another source to go to; previous is offered for any source (it restarts a
        // single one).
        List<FileInfo> one = new ArrayList<>();
        // A queue of one source is a list holding a single null element.
        one.add(null);
        // With one source there is nowhere else to go, so next is not offered.
        assertFalse(new HiDriveCyclicNextControlAvailabilityStrategy().available(one, null, false));
        // Previous is still offered for one source, but not for an empty list.
        assertTrue(new HiDriveCyclicPreviousControlAvailabilityStrategy().available(one, null, false));
        assertFalse(new HiDriveCyclicPreviousControlAvailabilityStrategy().available(new ArrayList<>(), null, false));
    }

    /**
     * Maps FileInfo entries to their names in list order, so queues can be compared as plain
     * string lists.
     */
    private static List<String> names(List<FileInfo> files) {
        List<String> names = new ArrayList<>();
        for (FileInfo file : files) {
            names.add(file.getName());
        }
        return names;
    }

    /** Playbacks that note the source they start playing. */
    private static final class NotingPlaybackFactory implements PlaybackFactory<String, PlayerMode.Mode> {
        /**
         * The list owned by the test; each playback the factory creates appends to this same list.
         */
        private final List<String> played;

        NotingPlaybackFactory(List<String> played) {
            this.played = played;
        }

        @Override
        public Playback<String> create(Context context, boolean repeat, PlayerMode.Mode mode, String source) {
            // A playback that only tracks its state; the listener and the view setter are dropped,
            // so it never calls back into the multiple playback.
            return new Playback<String>() {
                private State state = State.NONE;

                @Override
                public PlaybackState<String> getPlaybackState() {
                    // The state is rebuilt on each call from the current state, with a fixed
                    // position of 0, a length of 1000, the repeat flag given at creation and no
                    // video size.
                    return new PlaybackState<>(state, 0, Optional.of(1000), repeat, source, Optional.<VideoSize>absent());
                }

                @Override
                public void videoViewSetter(ParamAction<VideoViewSetter> setter) {
                }

                @Override
                public void setPlaybackListener(PlaybackListener<String> listener) {
                }

                @Override
                public void init() {
                    // init moves the playback from NONE to IDLE.
                    state = State.IDLE;
                }

                @Override
                public void release() {
                    // release returns the playback to NONE.
                    state = State.NONE;
                }

                @Override
                public void play() {
                    state = State.PLAYING;
                    // The only trace the tests read: the source this playback was created for.
                    played.add(source);
                }

                @Override
                public void pause() {
                }

                @Override
                public void stop() {
                }

                @Override
                public void seekTo(int seconds) {
                }

                @Override
                public void repeat() {
                }

                @Override
                public void doNotRepeat() {
                }

                @Override
                public void simulateError() {
                }
            };
        }
    }
}
