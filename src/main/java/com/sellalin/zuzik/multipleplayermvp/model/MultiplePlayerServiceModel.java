/*
 * Owns a single playback, created lazily from the first non-empty source list with the saved
 * shuffle and repeat choices. The playback is dropped on an empty list, on the close button or on
 * release(). Every playback event passes through one internal listener, which saves the shuffle
 * and repeat flags to the settings, starts, refreshes or stops the foreground service, and
 * forwards the event to registered listeners. The model and MultiplePlayerService share the
 * serviceRunning flag, the pending start notification and the service's static model field.
 * startService sets all three before the service's start command reads them.
 */
package com.sellalin.zuzik.multipleplayermvp.model;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.sellalin.zuzik.multipleplayer.default_multiple_playback.DefaultMultiplePlaybackFactory;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlayback;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackListener;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlayerNotificationFactory;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlayerNotificationStrategy;
import com.sellalin.zuzik.multipleplayer.interfaces.SourceInfoReleaseStrategy;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlaybackSettings;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.player.exception.ServiceIsNotDeclaredInManifestException;
import com.sellalin.zuzik.player.interfaces.ParamAction;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.interfaces.State;
import com.sellalin.zuzik.player.interfaces.VideoViewSetter;
import com.sellalin.zuzik.player.volume.VolumeController;
import com.fernandocejas.arrow.optional.Optional;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's one multiple player. The playback is created when sources are first given and
 * released with release(). While a source is current, MultiplePlayerService keeps the player
 * running in the foreground with its notification (where the strategy shows one for the mode),
 * and unplugging headphones pauses it. Repeat and shuffle choices are kept in the settings.
 */
public class MultiplePlayerServiceModel<SourceInfo, Mode> implements MultiplePlayer.Model<SourceInfo, Mode> {

    /**
     * Ten seconds, added to the current position by the notification's forward button. Example:
     * 55,000 ms becomes a seekTo(65,000) whatever the duration.
     */
    private static final int FORWARD_STEP_IN_MILLISECONDS = 10_000;

    private final Context context;
    private final MultiplePlaybackSettings<Mode> settings;
    private final DefaultMultiplePlaybackFactory<SourceInfo, Mode> playbackFactory;
    private final int notificationId;
    private final MultiplePlayerNotificationStrategy<Mode> notificationStrategy;
    private final MultiplePlayerNotificationFactory<SourceInfo, Mode> notificationFactory;
    private final VolumeController volumeController;
    /**
     * Copy-on-write, so a listener may add or remove listeners, as a presenter does on disappear,
     * while an event is being delivered without breaking the loop.
     */
    private final Set<Listener<SourceInfo, Mode>> listeners = new CopyOnWriteArraySet<>();

    /**
     * Absent before the first non-empty source list and after release. Every control method does
     * nothing while it is absent.
     */
    private Optional<MultiplePlayback<SourceInfo, Mode>> playback = Optional.absent();
    /**
     * True from startService until stopService. The service's start command reads it to decide
     * between showing a notification and stopping.
     */
    private boolean serviceRunning;
    // The notification the service was started with, until its start command takes it.
    private Notification startNotification;

    public MultiplePlayerServiceModel(Context context,
                                      MultiplePlaybackSettings<Mode> settings,
                                      DefaultMultiplePlaybackFactory<SourceInfo, Mode> playbackFactory,
                                      int notificationId,
                                      MultiplePlayerNotificationStrategy<Mode> notificationStrategy,
                                      MultiplePlayerNotificationFactory<SourceInfo, Mode> notificationFactory,
                                      VolumeController volumeController) {
        // Keeps the application context, so a model that outlives a screen does not hold on to an
        // activity.
        this.context = new ContextWrapper(context).getApplicationContext();
        this.settings = settings;
        this.playbackFactory = playbackFactory;
        this.notificationId = notificationId;
        this.notificationStrategy = notificationStrategy;
        this.notificationFactory = notificationFactory;
        this.volumeController = volumeController;
    }

    /**
     * Set on each playback that obtainPlayback creates, so every update, error and source change
     * arrives here first.
     */
    private final MultiplePlaybackListener<SourceInfo, Mode> playbackListener = new MultiplePlaybackListener<SourceInfo, Mode>() {
        @Override
        public void onUpdate(MultiplePlaybackState<SourceInfo, Mode> state) {
            // Runs first, so the settings already hold the playback's shuffle and repeat flags
            // when the listeners react.
            rememberSettings(state);
            // Brings the foreground service in line with the new state before the listeners are
            // told.
            updateService(state);
            for (Listener<SourceInfo, Mode> listener : listeners) {
                listener.onUpdate(state);
            }
        }

        @Override
        public void onError(Throwable error) {
            for (Listener<SourceInfo, Mode> listener : listeners) {
                listener.onError(error);
            }
        }

        @Override
        public void onSourceInfosChanged(List<SourceInfo> originalSourceInfos, List<SourceInfo> currentSourceInfos) {
            for (Listener<SourceInfo, Mode> listener : listeners) {
                listener.onSourceInfosChanged(originalSourceInfos, currentSourceInfos);
            }
        }
    };

    @Override
    public Optional<MultiplePlaybackState<SourceInfo, Mode>> getState() {
        // Read from the playback on each call, so callers get what the playback reports at that
        // moment.
        return playback.isPresent() ? Optional.of(playback.get().getMultiplePlaybackState())
                : Optional.<MultiplePlaybackState<SourceInfo, Mode>>absent();
    }

    @Override
    public void addListener(Listener<SourceInfo, Mode> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener<SourceInfo, Mode> listener) {
        listeners.remove(listener);
    }

    /**
     * An empty list ends playing altogether, as release() does.
     */
    @Override
    public void setSourceInfos(List<SourceInfo> sourceInfos, SourceInfoReleaseStrategy<SourceInfo> releaseStrategy) {
        // An empty list never creates a playback: getState stays absent and any running service is
        // stopped.
        if (sourceInfos.isEmpty()) {
            release();
            return;
        }
        // Creates the playback on first use. The release strategy then decides whether the current
        // source keeps playing.
        obtainPlayback().setSourceInfos(sourceInfos, releaseStrategy);
    }

    @Override
    public void switchToSourceInfo(SourceInfo sourceInfo) {
        // Like every control method below, this is ignored while no playback exists.
        if (playback.isPresent()) {
            playback.get().playSourceInfo(sourceInfo);
        }
    }

    @Override
    public void play() {
        if (playback.isPresent()) {
            playback.get().play();
        }
    }

    @Override
    public void pause() {
        if (playback.isPresent()) {
            playback.get().pause();
        }
    }

    @Override
    public void playNext() {
        if (playback.isPresent()) {
            playback.get().playNextSourceInfo();
        }
    }

    @Override
    public void playPrevious() {
        if (playback.isPresent()) {
            playback.get().playPreviousSourceInfo();
        }
    }

    @Override
    public void seekTo(int positionInMilliseconds) {
        if (playback.isPresent()) {
            playback.get().seekTo(positionInMilliseconds);
        }
    }

    @Override
    public void repeatSingle() {
        if (playback.isPresent()) {
            playback.get().repeatSingle();
        }
    }

    @Override
    public void doNotRepeatSingle() {
        if (playback.isPresent()) {
            playback.get().doNotRepeatSingle();
        }
    }

    @Override
    public void shuffle() {
        if (playback.isPresent()) {
            playback.get().shuffle();
        }
    }

    @Override
    public void doNotShuffle() {
        if (playback.isPresent()) {
            playback.get().doNotShuffle();
        }
    }

    @Override
    public void videoViewSetter(ParamAction<VideoViewSetter> videoViewSetterParamAction) {
        if (playback.isPresent()) {
            playback.get().videoViewSetter(videoViewSetterParamAction);
        }
    }

    @Override
    public void switchToMode(Mode mode) {
        if (playback.isPresent()) {
            playback.get().switchToMode(mode);
        }
    }

    @Override
    public void simulateError() {
        if (playback.isPresent()) {
            playback.get().simulateError();
        }
    }

    @Override
    public void release() {
        if (!playback.isPresent()) {
            return;
        }
        // Held in a local because the field is cleared only after release finishes.
        final MultiplePlayback<SourceInfo, Mode> released = playback.get();
        // The listeners hear the empty state that release reports.
        released.release();
        // Cleared after release, so listeners reacting to the released state still find the
        // playback through getState.
        playback = Optional.absent();
        // Covers the case where the released state did not already stop the service through
        // updateService. A repeated stop returns early, since serviceRunning is then false.
        stopService();
    }

    /**
     * Creates the playback if needed, attaches the listener, then aligns its shuffle and repeat
     * with the saved settings before storing it.
     */
    private MultiplePlayback<SourceInfo, Mode> obtainPlayback() {
        if (!playback.isPresent()) {
            final MultiplePlayback<SourceInfo, Mode> created = playbackFactory.create(context);
            // Attached before the shuffle and repeat calls, so any update they fire passes through
            // rememberSettings and updateService.
            created.setMultiplePlaybackListener(playbackListener);
            final MultiplePlaybackState<SourceInfo, Mode> state = created.getMultiplePlaybackState();
            // Toggles only when the new playback's default differs from the saved choice. Example:
            // saved shuffle true with default false calls shuffle(), while equal values make no
            // call.
            if (settings.isShuffle() != state.shuffle) {
                if (settings.isShuffle()) created.shuffle();
                else created.doNotShuffle();
            }
            if (settings.isRepeatSingle() != state.repeatSingle) {
                if (settings.isRepeatSingle()) created.repeatSingle();
                else created.doNotRepeatSingle();
            }
            // Stored only after setup, so getState stays absent while the setup calls run.
            playback = Optional.of(created);
        }
        return playback.get();
    }

    /**
     * Copies the playback's flags into the settings, writing only those that differ, so a plain
     * progress update makes no settings writes.
     */
    private void rememberSettings(MultiplePlaybackState<SourceInfo, Mode> state) {
        if (settings.isShuffle() != state.shuffle) {
            if (state.shuffle) settings.shuffle();
            else settings.doNotShuffle();
        }
        if (settings.isRepeatSingle() != state.repeatSingle) {
            if (state.repeatSingle) settings.repeatSingle();
            else settings.doNotRepeatSingle();
        }
    }

    // The service

    int getNotificationId() {
        return notificationId;
    }

    /**
     * The notification for the current state, or null when none is to be shown.
     */
    Notification createNotification() {
        final Optional<MultiplePlaybackState<SourceInfo, Mode>> state = getState();
        // Returns no notification without a playback, without a current source, or when the
        // strategy hides it for the mode. Callers treat null as a reason to stop the service.
        if (!state.isPresent() || !state.get().currentPlaybackState.isPresent()
                || !notificationStrategy.showNotification(state.get().mode)) {
            return null;
        }
        // Each button gets its own service action and a request code from 1 to 6. The service
        // hands the action back to handleServiceAction.
        return notificationFactory.create(context, state.get(),
                servicePendingIntent(MultiplePlayerService.ACTION_PLAY, 1),
                servicePendingIntent(MultiplePlayerService.ACTION_PAUSE, 2),
                servicePendingIntent(MultiplePlayerService.ACTION_FORWARD, 3),
                servicePendingIntent(MultiplePlayerService.ACTION_NEXT, 4),
                servicePendingIntent(MultiplePlayerService.ACTION_PREVIOUS, 5),
                servicePendingIntent(MultiplePlayerService.ACTION_CLOSE, 6));
    }

    /**
     * The notification the service was started with, once. A service started with
     * startForegroundService must call startForeground before it stops, else Android 8+ ends the
     * app: its start command goes to the foreground with it even when the service is to stop.
     */
    Notification takeStartNotification() {
        final Notification notification = startNotification;
        startNotification = null;
        return notification;
    }

    boolean isServiceRunning() {
        return serviceRunning;
    }

    /**
     * Runs a notification button's action on the playback. It does nothing when no playback
     * exists, as when a stale button is pressed after release.
     */
    void handleServiceAction(String action) {
        if (!playback.isPresent()) {
            return;
        }
        final MultiplePlayback<SourceInfo, Mode> current = playback.get();
        switch (action) {
            case MultiplePlayerService.ACTION_PLAY:
                current.play();
                break;
            case MultiplePlayerService.ACTION_PAUSE:
                current.pause();
                break;
            case MultiplePlayerService.ACTION_FORWARD:
                // Forward reads the current position and seeks ten seconds on. Example: 42,000 ms
                // seeks to 52,000 ms. With no current source it does nothing.
                final Optional<PlaybackState<SourceInfo>> playbackState = current.getMultiplePlaybackState().currentPlaybackState;
                if (playbackState.isPresent()) {
                    current.seekTo(playbackState.get().currentTimeInMilliseconds + FORWARD_STEP_IN_MILLISECONDS);
                }
                break;
            case MultiplePlayerService.ACTION_NEXT:
                current.playNextSourceInfo();
                break;
            case MultiplePlayerService.ACTION_PREVIOUS:
                current.playPreviousSourceInfo();
                break;
            case MultiplePlayerService.ACTION_CLOSE:
                // Close goes through release(), which also stops the service and clears the
                // playback, so the service's following isServiceRunning check is false.
                release();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the pending intent that starts MultiplePlayerService with the given action.
     */
    private PendingIntent servicePendingIntent(String action, int requestCode) {
        final Intent intent = new Intent(context, MultiplePlayerService.class).setAction(action);
        // FLAG_IMMUTABLE is only used from API 23 on. Both branches keep FLAG_UPDATE_CURRENT, so a
        // rebuilt notification refreshes matching pending intents.
        final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    private void updateService(MultiplePlaybackState<SourceInfo, Mode> state) {
        // The service is wanted only while a current source exists in a state other than NONE.
        final boolean active = state.currentPlaybackState.isPresent()
                && state.currentPlaybackState.get().state != State.NONE;
        if (!active) {
            stopService();
            return;
        }
        // The first active update starts the service. Later ones replace its notification in
        // place.
        if (!serviceRunning) {
            startService();
        } else {
            final Notification notification = createNotification();
            if (notification != null) {
                MultiplePlayerService.updateNotification(context, notificationId, notification);
            } else {
                // The strategy hides the notification in this mode, and a foreground service needs
                // one, so the service stops.
                stopService();
            }
        }
    }

    /**
     * Checks the manifest, then sets the static model, the running flag and the start notification
     * before sending the start command that reads them.
     */
    private void startService() {
        final Intent intent = new Intent(context, MultiplePlayerService.class).setAction(MultiplePlayerService.ACTION_UPDATE);
        // Throws when no service answers the intent, that is, when MultiplePlayerService is not in
        // the manifest.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            throw new ServiceIsNotDeclaredInManifestException(MultiplePlayerService.class);
        }
        final Notification notification = createNotification();
        // With nothing to show, the service is not started, because startForeground needs a
        // notification.
        if (notification == null) {
            return;
        }
        MultiplePlayerService.model = this;
        serviceRunning = true;
        startNotification = notification;
        // On Android 8 and later this starts a foreground service, which must call startForeground
        // soon; the start notification set above lets it do so.
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Always clears the running flag. The service is stopped here only once its start command has
     * taken the start notification.
     */
    private void stopService() {
        if (!serviceRunning) {
            return;
        }
        serviceRunning = false;
        // Until its start command has run, that command stops the service (in the foreground first).
        if (startNotification != null) {
            return;
        }
        // Also unlinks this model from the service, unless another model has taken the static
        // field since.
        context.stopService(new Intent(context, MultiplePlayerService.class));
        if (MultiplePlayerService.model == this) {
            MultiplePlayerService.model = null;
        }
    }
}
