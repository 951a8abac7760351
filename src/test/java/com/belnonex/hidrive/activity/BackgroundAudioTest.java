package com.belnonex.hidrive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.multipleplayermvp.model.MultiplePlayerService;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.interfaces.State;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Background audio: a song tapped in the listing keeps playing when the user leaves the app, in
 * MultiplePlayerService with the player's notification in front; unplugged headphones
 * (PlaybackBroadcastReceiver) pause it, and the notification's next button moves the player on.
 */
@RunWith(AppTestRunner.class)
public class BackgroundAudioTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aSongPlaysOnInTheBackgroundUnderItsNotification() throws Exception {
        Path home = SignedInApp.home(server);
        // Same content under two names, so the player has a second song to move on to.
        Files.write(home.resolve("first.wav"), PlayerTest.wav(8000, 30));
        Files.write(home.resolve("second.wav"), PlayerTest.wav(8000, 30));
        SignedInApp app = new SignedInApp();
        // Granted on the shadow application before the first tap, so the app finds the permission
        // already held.
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The anonymous TypeLiteral subclass keeps the generic arguments at run time. Guice then
        // looks up the binding for exactly Model<FileInfo, PlayerMode.Mode>.
        MultiplePlayer.Model<FileInfo, PlayerMode.Mode> model = RoboGuice.getInjector(app.app)
                .getInstance(Key.get(new TypeLiteral<MultiplePlayer.Model<FileInfo, PlayerMode.Mode>>() {
                }));

        model.addListener(new MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode>() {
            // Previous state-and-song text, so onUpdate logs only changes. Repeated position
            // updates while "PLAYING first.wav" add nothing to LOG.
            String last = "";
            @Override
            public void onSourceInfosChanged(java.util.List<FileInfo> o, java.util.List<FileInfo> c) {
                LOG.append("sources ").append(c.size()).append('\n');
            }

            @Override
            public void onUpdate(MultiplePlaybackState<FileInfo, PlayerMode.Mode> state) {
                String now = state.currentPlaybackState.isPresent() ? state.currentPlaybackState.get().state + " "
                        + state.currentPlaybackState.get().sourceInfo.getName() : "none";
                if (!now.equals(last)) {
                    // Logs -1 as the time when there is no current playback.
                    LOG.append(now).append(" at ").append(state.currentPlaybackState.isPresent() ? state.currentPlaybackState.get().currentTimeInMilliseconds : -1).append('\n');
                    last = now;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LOG.append("error ").append(throwable).append('\n');
            }
        });
        app.tap("first.wav");
        Activity player = app.host.follow();
        assertEquals(PlayerActivity.class, player.getClass());
        // Passing null for the name accepts either song.
        waitFor(app, model, null, State.PLAYING);

        // Away from the screen, the player plays on. (Robolectric's audio output takes the sound at
        // once: the songs play through in a flash, one after the other.)
        app.host.leave();
        app.host.settle();
        // Waits again, since leaving may change the state before playback settles.
        waitFor(app, model, null, State.PLAYING);

        // The player asked for its service; the system runs it, and it shows the notification in front.
        Intent started = nextStartedService(app);
        // Runs the service's onStartCommand with flags 0 and start id 1, using the intent the app
        // asked to start.
        Service service = Robolectric.buildService(MultiplePlayerService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertFalse(shadowOf(service).isForegroundStopped());
        // The notification's RemoteViews are applied into a FrameLayout parent to inflate real
        // views whose text can be read.
        View shown = notification.contentView.apply(app.app, new FrameLayout(app.app));
        // Songs play through quickly, so the current song may be either one; the expected title
        // comes from the model. For example, "second.wav" gives "second".
        String title = model.getState().get().currentPlaybackState.get().sourceInfo.getName().replace(".wav", "");
        assertEquals(title, ((TextView) shown.findViewById(R.id.tvTrackSmall)).getText().toString());

        // Unplugged headphones pause it (PlaybackBroadcastReceiver). A pause that falls between two
        // songs finds nothing playing, so it is told again until it holds.
        for (int i = 0; i < 50 && !isPaused(model); i++) {
            // Each try is followed by one step; up to 50 tries.
            app.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            step();
        }
        // The describe text explains a failure by the last state seen.
        assertTrue(describe(model), isPaused(model));
        String pausedOn = model.getState().get().currentPlaybackState.get().sourceInfo.getName();
        // The pause may land on either song, so the song "next" should reach is worked out from
        // it.
        String other = pausedOn.equals("first.wav") ? "second.wav" : "first.wav";

        // The notification's "next" goes on to the other song.
        notification = shadowOf(service).getLastForegroundNotification();
        // Fresh inflation of the latest notification, whose next button is clicked.
        notification.contentView.apply(app.app, new FrameLayout(app.app)).findViewById(R.id.ibNext).performClick();
        // The click's service intent only lands in Robolectric's queue, so it is fetched and
        // handed to onStartCommand by hand, with start id 2 after the first command's 1.
        service.onStartCommand(nextClickedService(app), 0, 2);
        assertEquals(other, model.getState().get().currentPlaybackState.get().sourceInfo.getName());
        model.release();
    }

    @Test
    public void headphonesUnpluggedAsASongIsAboutToStartKeepItFromStarting() throws Exception {
        Path home = SignedInApp.home(server);
        Files.write(home.resolve("first.wav"), PlayerTest.wav(8000, 30));
        SignedInApp app = new SignedInApp();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MultiplePlayer.Model<FileInfo, PlayerMode.Mode> model = RoboGuice.getInjector(app.app)
                .getInstance(Key.get(new TypeLiteral<MultiplePlayer.Model<FileInfo, PlayerMode.Mode>>() {
                }));
        // Every state with a playback, in arrival order.
        List<State> states = new ArrayList<>();
        model.addListener(new MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode>() {
            @Override
            public void onSourceInfosChanged(List<FileInfo> o, List<FileInfo> c) {
            }

            @Override
            public void onUpdate(MultiplePlaybackState<FileInfo, PlayerMode.Mode> state) {
                if (state.currentPlaybackState.isPresent()) {
                    // The headphones come out in the moment the tapped song is about to start.
                    if (states.isEmpty()) {
                        // Sent on the first update that has a playback only, so the unplug happens
                        // once.
                        app.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
                    }
                    states.add(state.currentPlaybackState.get().state);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });

        app.tap("first.wav");
        app.host.follow();
        app.host.settle();

        // The first state seen is NONE, so the broadcast went out before the song started.
        assertEquals(State.NONE, states.get(0));
        // The song must never reach PLAYING after that unplug.
        assertFalse(states.toString(), states.contains(State.PLAYING));
        model.release();
    }

    @Test
    public void aSongEndedBeforeItsServiceRunsStillTakesTheServiceToTheForegroundBeforeItStops() throws Exception {
        Path home = SignedInApp.home(server);
        Files.write(home.resolve("first.wav"), PlayerTest.wav(8000, 30));
        Files.write(home.resolve("second.wav"), PlayerTest.wav(8000, 30));
        SignedInApp app = new SignedInApp();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MultiplePlayer.Model<FileInfo, PlayerMode.Mode> model = RoboGuice.getInjector(app.app)
                .getInstance(Key.get(new TypeLiteral<MultiplePlayer.Model<FileInfo, PlayerMode.Mode>>() {
                }));
        app.tap("first.wav");
        app.host.follow();
        app.host.leave();
        app.host.settle();
        waitFor(app, model, null, State.PLAYING);
        // Captured before release, so the service can still be run afterwards.
        Intent started = nextStartedService(app);

        // Playing ends before the system has run the service's start command: the system would end
        // the app if the service stopped before it called startForeground.
        model.release();
        // Releasing must not stop the service before its start command has run.
        assertEquals(null, shadowOf(app.app).getNextStoppedService());
        Service service = Robolectric.buildService(MultiplePlayerService.class, started).create().startCommand(0, 1).get();
        // A non-zero foreground notification id shows startForeground was called.
        assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
        // Then the service must leave the foreground and stop itself.
        assertTrue(shadowOf(service).isForegroundStopped() && shadowOf(service).isStoppedBySelf());
    }

    private static boolean isPaused(MultiplePlayer.Model<FileInfo, PlayerMode.Mode> model) {
        // Checks each Optional before get, so a missing state or playback reads as not paused
        // instead of throwing.
        return model.getState().isPresent() && model.getState().get().currentPlaybackState.isPresent()
                && model.getState().get().currentPlaybackState.get().state == State.PAUSED;
    }

    /**
     * Static and never cleared, so it holds entries from earlier tests in the same run.
     */
    private static final StringBuilder LOG = new StringBuilder();

    private static String describe(MultiplePlayer.Model<FileInfo, PlayerMode.Mode> model) {
        // Guards the same Optionals as isPaused.
        if (!model.getState().isPresent() || !model.getState().get().currentPlaybackState.isPresent()) {
            return "no playback";
        }
        PlaybackState<FileInfo> current = model.getState().get().currentPlaybackState.get();
        return current.state + " " + current.sourceInfo.getName() + " at " + current.currentTimeInMilliseconds;
    }

    /** The service intent of a notification button (the player's own restarts are skipped). */
    private static Intent nextClickedService(SignedInApp app) {
        // Intents skipped here are consumed from the queue and cannot be fetched again. No fitting
        // intent fails the test.
        for (Intent intent; (intent = nextStartedService(app)) != null; ) {
            if (!intent.getAction().endsWith(".UPDATE")) {
                return intent;
            }
        }
        throw new AssertionError();
    }

    private static Intent nextStartedService(SignedInApp app) {
        ShadowApplication shadow = shadowOf(app.app);
        // getNextStartedService removes each intent it returns, so intents for other services are
        // dropped on the way.
        for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MultiplePlayerService.class.getName())) {
                return intent;
            }
        }
        throw new AssertionError("the player's service was not started");
    }

    /**
     * Returns the matching playback state. The limit of 300 steps allows 30 s of looper time and
     * about 6 s of real sleep.
     */
    private static PlaybackState<FileInfo> waitFor(SignedInApp app, MultiplePlayer.Model<FileInfo, PlayerMode.Mode> model,
                                                   String name, State state) {
        // In short steps: the played time runs ahead of the looper's time in Robolectric.
        for (int i = 0; i < 300; i++) {
            if (model.getState().isPresent()) {
                MultiplePlaybackState<FileInfo, PlayerMode.Mode> current = model.getState().get();
                if (current.currentPlaybackState.isPresent()
                        && current.currentPlaybackState.get().state == state
                        && (name == null || current.currentPlaybackState.get().sourceInfo.getName().equals(name))) {
                    return current.currentPlaybackState.get();
                }
            }
            step();
        }
        // Adds the current state and the whole LOG to the failure message.
        throw new AssertionError("not " + state + " " + name + ": " + describe(model) + "\n" + LOG);
    }

    private static void step() {
        // Runs main-looper tasks due within the next 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // The real pause gives work on other threads time to move on between looper steps.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test rather than being ignored.
            throw new AssertionError(e);
        }
    }
}
