/*
 * Plays one source on a cast device through the shared ChromecastModel and presents it as a
 * Playback. init registers a model listener and resolves the URI on an io thread. It then loads a
 * preview bitmap and builds a MediaProvider, and on the main thread takes a focus from the model
 * and starts the media on it. Focus is taken lazily by requestFocus and held until release or
 * focus loss; losing focus releases the playback and reports AudioFocusLostException. A periodic
 * action pushes the state to the listener once a second, and model updates move the state to
 * PLAYING or, at the end of the video, to COMPLETED or a restart.
 */
package com.belnonex.hidrive.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.sellalin.zuzik.player.exception.AudioFocusLostException;
import com.sellalin.zuzik.player.interfaces.Action;
import com.sellalin.zuzik.player.interfaces.ParamAction;
import com.sellalin.zuzik.player.interfaces.Playback;
import com.sellalin.zuzik.player.interfaces.PlaybackListener;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.interfaces.State;
import com.sellalin.zuzik.player.interfaces.VideoSize;
import com.sellalin.zuzik.player.interfaces.VideoViewSetter;
import com.sellalin.zuzik.player.null_object.NullPlaybackListener;
import com.sellalin.zuzik.player.timer.PeriodicAction;
import com.fernandocejas.arrow.optional.Optional;
import com.google.inject.Inject;
import com.belnonex.hidrive.chromecast.ChromecastModel;
import com.belnonex.hidrive.chromecast.MediaProviderFactory;
import com.belnonex.hidrive.chromecast.PreviewBitmapDownloadStrategy;
import com.belnonex.hidrive.chromecast.provider.MediaProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class ChromecastPlayback<SourceInfo> implements Playback<SourceInfo> {
    /**
     * 1000 ms, so while the periodic action runs the listener receives fresh progress about once a
     * second.
     */
    private static final int CHECK_PLAYER_PROGRESS_PERIODIC_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * Filled by RoboGuice in the constructor; it is null until injectMembersWithoutViews has run.
     */
    @Inject
    private ChromecastModel chromecastModel;

    /**
     * Starts at NONE. init sets PREPARING, model updates set PLAYING, play and pause only switch
     * between PAUSED and PLAYING, and release goes back to NONE.
     */
    private State state = State.NONE;
    private final Context context;
    private final SourceInfo source;
    private Disposable subscription;
    private PeriodicAction periodicAction;
    /**
     * Not assigned anywhere else in this class, so every reported state carries an absent video
     * size.
     */
    private Optional<VideoSize> videoSize = Optional.absent();
    /**
     * Starts as the null-object listener so that updates fired before setPlaybackListener still
     * have a target; setPlaybackListener stores its argument without checking it.
     */
    private PlaybackListener<SourceInfo> playbackListener = NullPlaybackListener.getInstance();
    private TitleFactory titleFactory;
    /**
     * Subscribed anew on every init, including the restart that doWhenVideoHasFinished triggers
     * when repeat is set.
     */
    private Observable<String> uri;
    private boolean repeat;
    private MediaProviderFactory mediaProviderFactory;
    private PreviewBitmapDownloadStrategy previewBitmapDownloadStrategy;
    /**
     * Absent until requestFocus asks the model for a focus; release and focus loss clear it again.
     */
    private Optional<ChromecastModel.Focus> focus = Optional.absent();

    public ChromecastPlayback(
            Context context,
            SourceInfo source,
            Observable<String> uri,
            boolean repeat,
            TitleFactory titleFactory,
            MediaProviderFactory mediaProviderFactory,
            PreviewBitmapDownloadStrategy previewBitmapDownloadStrategy) {

        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.uri = uri;
        this.titleFactory = titleFactory;
        this.mediaProviderFactory = mediaProviderFactory;
        this.previewBitmapDownloadStrategy = previewBitmapDownloadStrategy;
        this.source = source;
        this.repeat = repeat;
        // The action reads the fields each time it fires, so every tick reports whatever state and
        // focus hold at that moment.
        this.periodicAction = new PeriodicAction(CHECK_PLAYER_PROGRESS_PERIODIC_INTERVAL_IN_MILLISECONDS, new Action() {
            @Override
            public void execute() {
                playbackListener.onUpdate(getPlaybackState());
            }
        });
    }

    @Override
    public PlaybackState<SourceInfo> getPlaybackState() {
        // Progress and duration come from the focus and are cast to int. Without a focus both are
        // 0, and the duration is still wrapped as present.
        return new PlaybackState<>(
                state,
                focus.isPresent() ? (int) focus.get().getProgress() : 0,
                Optional.of(focus.isPresent() ? (int) focus.get().getDuration() : 0),
                repeat,
                source,
                videoSize);
    }

    @Override
    public void setPlaybackListener(PlaybackListener<SourceInfo> playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void init() {
        chromecastModel.addListener(chromecastModelListener);
        updateState(State.PREPARING);

        // Because of subscribeOn(io), URI resolution, the bitmap download and provider creation
        // run off the UI thread. observeOn(main) then delivers the provider or the error on the
        // main thread, where the model is touched.
        subscription = uri
                .flatMap(new Function<String, Observable<Pair<String, Bitmap>>>() {
                    @Override
                    public Observable<Pair<String, Bitmap>> apply(String uri) {
                        // The preview bitmap is loaded synchronously inside the operator, so the
                        // download blocks the io thread rather than the UI.
                        return Observable.just(new Pair<>(uri, previewBitmapDownloadStrategy.loadPreviewBitmap(uri, context)));
                    }
                })
                .flatMap(new Function<Pair<String, Bitmap>, Observable<MediaProvider>>() {
                    @Override
                    public Observable<MediaProvider> apply(Pair<String, Bitmap> uriAndPreviewBitmap) {
                        return Observable.just(mediaProviderFactory.createProvider(
                                uriAndPreviewBitmap.first,
                                titleFactory,
                                uriAndPreviewBitmap.second));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<MediaProvider>() {
                    @Override
                    public void accept(MediaProvider mediaProvider) {
                        // requestFocus must come first, since calling focus.get() on an absent
                        // Optional throws.
                        requestFocus();
                        focus.get().init(mediaProvider, true);
                        // Progress ticks begin only once the media has been handed to the focus.
                        periodicAction.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure in any step (URI, bitmap or provider) lands here; the state is
                        // left at PREPARING.
                        playbackListener.onError(throwable);
                    }
                });
    }

    @Override
    public void release() {
        // Disposing cancels a pending preparation, so the consumer cannot take focus after
        // release.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        if (focus.isPresent()) {
            // The same listener that requested the focus is passed back. Clearing the field makes
            // the next requestFocus ask the model again.
            chromecastModel.abandonFocus(focus.get(), focusChangeListener);
            focus = Optional.absent();
        }
        periodicAction.stop();
        chromecastModel.removeListener(chromecastModelListener);
        updateState(State.NONE);
    }

    @Override
    public void play() {
        // Ignored in every state except PAUSED.
        if (state == State.PAUSED) {
            periodicAction.start();
            requestFocus();
            focus.get().play();
            updateState(State.PLAYING);
        }
    }

    @Override
    public void pause() {
        // Ignored in every state except PLAYING.
        if (state == State.PLAYING) {
            periodicAction.stop();
            requestFocus();
            focus.get().pause();
            updateState(State.PAUSED);
        }
    }

    @Override
    public void stop() {
        // Unlike pause, stop leaves state unchanged, so the listener gets no update from it.
        requestFocus();
        focus.get().stop();
        periodicAction.stop();
    }

    @Override
    public void seekTo(int positionInMilliseconds) {
        // Requests focus first, so a seek before init has finished still takes a focus from the
        // model.
        requestFocus();
        focus.get().seekTo(positionInMilliseconds);
    }

    @Override
    public void repeat() {
        // Only sets the flag; it is read by getPlaybackState and by doWhenVideoHasFinished when
        // the current item ends.
        this.repeat = true;
    }

    @Override
    public void doNotRepeat() {
        this.repeat = false;
    }

    @Override
    public void simulateError() {

    }

    @Override
    public void videoViewSetter(ParamAction<VideoViewSetter> videoViewSetterParamAction) {

    }

    /**
     * Asks the model at most once until the focus is cleared; every focus.get() in this class
     * relies on this having run first.
     */
    private void requestFocus() {
        if (!focus.isPresent()) {
            focus = Optional.of(chromecastModel.requestFocus(focusChangeListener));
        }
    }

    /**
     * Releases first (cancelling, abandoning focus, reporting NONE) and then reports
     * AudioFocusLostException. HiDriveMultiplePlaybackErrorStrategy does not switch to the next
     * source for that exception.
     */
    private final ChromecastModel.FocusChangeListener focusChangeListener = new ChromecastModel.FocusChangeListener() {
        @Override
        public void onLostFocus() {
            release();
            playbackListener.onError(new AudioFocusLostException());
        }
    };

    private final ChromecastModel.Listener chromecastModelListener = new ChromecastModel.Listener() {
        @Override
        public void onApplicationConnectedToCastSession() {
        }

        // A playing update always wins. A finish is handled only while the state is PLAYING, so
        // repeated finish updates after COMPLETED are ignored.
        @Override
        public void onUpdate(ChromecastModel.ModelState modelState) {
            if (modelState.isPlaying()) {
                updateState(State.PLAYING);
            } else if (modelState.videoHasFinished() && state == State.PLAYING) {
                doWhenVideoHasFinished();
            }
        }
    };

    /**
     * Every state change goes through here so the listener sees each transition together with the
     * current progress.
     */
    private void updateState(State state) {
        this.state = state;
        playbackListener.onUpdate(getPlaybackState());
    }

    /**
     * With repeat on, the state passes through IDLE and init starts preparation again from the
     * URI; otherwise the playback ends in COMPLETED.
     */
    private void doWhenVideoHasFinished() {
        if (repeat) {
            updateState(State.IDLE);
            init();
        } else {
            updateState(State.COMPLETED);
        }
    }
}
