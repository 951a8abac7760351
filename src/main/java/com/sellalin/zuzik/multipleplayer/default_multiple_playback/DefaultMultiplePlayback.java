/*
 * Plays a list of source infos one at a time through a single Playback built by the factory, and
 * keeps a MultiplePlaybackState holding the original list, the current (possibly shuffled) list,
 * the playing item's state, the shuffle and repeat flags and the mode. Almost every command goes
 * through the currentPlayback helper, which runs one action on the live playback or a fallback
 * when there is none. The inner playbackListener is attached to each playback; it advances through
 * the on-complete strategy on COMPLETED and through the error strategy on errors. Any switch
 * releases the old playback before creating, initialising and playing the next, so at most one
 * playback is held, and listeners learn of changes through the two notify methods.
 */
package com.sellalin.zuzik.multipleplayer.default_multiple_playback;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlayback;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackErrorStrategy;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackListener;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayer.interfaces.SourceInfoDetermineStrategy;
import com.sellalin.zuzik.multipleplayer.interfaces.SourceInfoReleaseStrategy;
import com.sellalin.zuzik.multipleplayer.null_object.NullMultiplePlaybackListener;
import com.sellalin.zuzik.multipleplayer.shuffle_strategy.ShuffleStrategy;
import com.sellalin.zuzik.player.interfaces.Action;
import com.sellalin.zuzik.player.interfaces.ParamAction;
import com.sellalin.zuzik.player.interfaces.Playback;
import com.sellalin.zuzik.player.interfaces.PlaybackFactory;
import com.sellalin.zuzik.player.interfaces.PlaybackListener;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.interfaces.State;
import com.sellalin.zuzik.player.interfaces.VideoViewSetter;
import com.sellalin.zuzik.player.null_object.NullAction;
import com.fernandocejas.arrow.functions.Function;
import com.fernandocejas.arrow.optional.Optional;

import java.util.ArrayList;
import java.util.List;

public class DefaultMultiplePlayback<SourceInfo, Mode> implements MultiplePlayback<SourceInfo, Mode> {


    private final PlaybackFactory<SourceInfo, Mode> playbackFactory;
    /**
     * Each strategy's determine receives the current list and the playing source info and returns
     * the item to switch to, or absent. The next and previous strategies back playNextSourceInfo
     * and playPreviousSourceInfo, and the on-complete strategy runs when a playback reports
     * COMPLETED.
     */
    private final SourceInfoDetermineStrategy<SourceInfo> nextSourceInfoDetermineStrategyFactory;
    private final SourceInfoDetermineStrategy<SourceInfo> previousSourceInfoDetermineStrategyFactory;
    private final SourceInfoDetermineStrategy<SourceInfo> onCompleteSourceInfoDetermineStrategyFactory;
    /**
     * Asked after each playback error whether to move on to another source; it is given the state
     * refreshed from the failing playback.
     */
    private final MultiplePlaybackErrorStrategy<SourceInfo, Mode> multiplePlaybackErrorStrategy;
    private final Mode defaultMode;
    /**
     * Holds the application context taken in the constructor, which is what every playback the
     * factory creates receives.
     */
    private final Context context;


    /**
     * Applied to the original list whenever shuffle is on: in shuffle, setSourceInfos and
     * saveSourceInfosAndInitFirst.
     */
    private ShuffleStrategy<SourceInfo> shuffleStrategy;
    /**
     * Starts as the null object, so notify calls never need a null check; the setter and release
     * restore it.
     */
    private MultiplePlaybackListener<SourceInfo, Mode> multiplePlaybackListener = NullMultiplePlaybackListener.getInstance();
    /**
     * Replaced through its builder on each change rather than edited in place;
     * getMultiplePlaybackState hands out a copy.
     */
    private MultiplePlaybackState<SourceInfo, Mode> multiplePlaybackState;

    /**
     * Absent before the first item is initialised and after every release; the fallback branches
     * of currentPlayback handle that case.
     */
    private Optional<Playback<SourceInfo>> currentPlayback = Optional.<Playback<SourceInfo>>absent();


    public DefaultMultiplePlayback(Context context, PlaybackFactory<SourceInfo, Mode> playbackFactory,
                                   SourceInfoDetermineStrategy<SourceInfo> nextSourceInfoDetermineStrategyFactory,
                                   SourceInfoDetermineStrategy<SourceInfo> previousSourceInfoDetermineStrategyFactory,
                                   SourceInfoDetermineStrategy<SourceInfo> onCompleteSourceInfoDetermineStrategyFactory,
                                   MultiplePlaybackErrorStrategy<SourceInfo, Mode> multiplePlaybackErrorStrategy,
                                   boolean shuffle, boolean repeatSingle, ShuffleStrategy<SourceInfo> shuffleStrategy, Mode defaultMode) {

        this.context = new ContextWrapper(context).getApplicationContext();
        this.playbackFactory = playbackFactory;
        this.nextSourceInfoDetermineStrategyFactory = nextSourceInfoDetermineStrategyFactory;
        this.previousSourceInfoDetermineStrategyFactory = previousSourceInfoDetermineStrategyFactory;
        this.onCompleteSourceInfoDetermineStrategyFactory = onCompleteSourceInfoDetermineStrategyFactory;
        this.multiplePlaybackErrorStrategy = multiplePlaybackErrorStrategy;
        this.shuffleStrategy = shuffleStrategy;
        this.defaultMode = defaultMode;
        // Starts with empty lists and no playback state, so nothing plays until setSourceInfos
        // supplies items.
        multiplePlaybackState = new MultiplePlaybackState<>(new ArrayList<SourceInfo>(), new ArrayList<SourceInfo>(), Optional.<PlaybackState<SourceInfo>>absent(), shuffle, repeatSingle, defaultMode);
    }



    /**
     * Set on every playback in createPlayback, so only the playback currently held reports here.
     */
    private final PlaybackListener<SourceInfo> playbackListener = new PlaybackListener<SourceInfo>() {
        @Override
        public void onUpdate(final PlaybackState<SourceInfo> playbackState) {
            // The state is stored and announced before any switch, so listeners see the COMPLETED
            // update before the next item's updates.
            multiplePlaybackState = multiplePlaybackState.builder().currentPlaybackState(Optional.of(playbackState)).build();
            notifyStateChanged();
            if (shouldSwitchToNewSourceInfo(playbackState)) {
                switchToNewSourceInfo();
            }
        }
        @Override
        public void onError(Throwable error) {
            // Refreshes the stored playback state from the playback still held, or sets it absent
            // if none.
            multiplePlaybackState = multiplePlaybackState.builder().currentPlaybackState(currentPlayback.transform(new Function<Playback<SourceInfo>, PlaybackState<SourceInfo>>() {
                @Override
                public PlaybackState<SourceInfo> apply(Playback<SourceInfo> input) {
                    return input.getPlaybackState();
                }
            })).build();
            // The listener hears of the error before the strategy may replace the playback.
            multiplePlaybackListener.onError(error);
            if (multiplePlaybackErrorStrategy.switchToNextSource(error, multiplePlaybackState)) {
                switchToNewSourceInfo();
            }
        }
    };

    @Override
    public MultiplePlaybackState<SourceInfo, Mode> getMultiplePlaybackState() {
        return multiplePlaybackState.copy();
    }

    @Override
    public void videoViewSetter(ParamAction<VideoViewSetter> videoViewSetterParamAction) {
        // Without a live playback the setter action is dropped, not kept for a later playback.
        if (currentPlayback.isPresent()) {
            currentPlayback.get().videoViewSetter(videoViewSetterParamAction);
        }
    }

    @Override
    public void setMultiplePlaybackListener(MultiplePlaybackListener<SourceInfo, Mode> multiplePlaybackListener) {
        this.multiplePlaybackListener = multiplePlaybackListener == null ? NullMultiplePlaybackListener.<SourceInfo, Mode>getInstance() : multiplePlaybackListener;
    }

    @Override
    public void release() {
        // Releases first, resets to empty lists with shuffle and repeat off, notifies, and only
        // then detaches the listener, so it receives the final empty state.
        releaseCurrentPlaybackAndUpdateState();
        multiplePlaybackState = new MultiplePlaybackState<>(new ArrayList<SourceInfo>(), new ArrayList<SourceInfo>(), Optional.<PlaybackState<SourceInfo>>absent(), false, false, defaultMode);
        notifySourceInfosChanged();
        notifyStateChanged();
        multiplePlaybackListener = NullMultiplePlaybackListener.getInstance();
    }

    @Override
    public void play() {
        // Resumes the held playback; with none, starts the first item of the current list, and an
        // empty list does nothing.
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> playback) {
                playback.play();
            }
        }, new Action() {
            @Override
            public void execute() {
                if (!getMultiplePlaybackState().currentSourceInfos.isEmpty()) {
                    SourceInfo info = getMultiplePlaybackState().currentSourceInfos.get(0);
                    setAndInitAndPlayCurrentSourceInfo(info);
                }
            }
        });
    }

    @Override
    public void pause() {
        // Pause, stop and seekTo are silently ignored when no playback is held.
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> playback) {
                playback.pause();
            }
        });
    }

    @Override
    public void stop() {
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> playback) {
                playback.stop();
            }
        });
    }

    @Override
    public void seekTo(final int positionInMilliseconds) {
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> playback) {
                playback.seekTo(positionInMilliseconds);
            }
        });
    }

    @Override
    public void repeatSingle() {
        // The flag is stored first so playbacks created later inherit it in createPlayback;
        // listeners are notified directly only when no playback is held.
        multiplePlaybackState = multiplePlaybackState.builder().repeatSingle(true).build();
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> playback) {
                playback.repeat();
            }
        }, new Action() {
            @Override
            public void execute() {
                notifyStateChanged();
            }
        });
    }

    @Override
    public void doNotRepeatSingle() {
        // Same pattern as repeatSingle, with the flag cleared.
        multiplePlaybackState = multiplePlaybackState.builder().repeatSingle(false).build();
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> playback) {
                playback.doNotRepeat();
            }
        }, new Action() {
            @Override
            public void execute() {
                notifyStateChanged();
            }
        });
    }

    @Override
    public void shuffle() {
        // Always shuffles the original list, never the current one, so repeated calls do not
        // compound; the playing item is left alone.
        multiplePlaybackState = multiplePlaybackState.builder().currentSourceInfos(shuffleStrategy.shuffle(multiplePlaybackState.originalSourceInfos)).shuffle(true).build();
        notifySourceInfosChanged();
        notifyStateChanged();
    }

    @Override
    public void doNotShuffle() {
        // Restores the original order; the playing item is left alone.
        multiplePlaybackState = multiplePlaybackState.builder().currentSourceInfos(multiplePlaybackState.originalSourceInfos).shuffle(false).build();
        notifySourceInfosChanged();
        notifyStateChanged();
    }

    @Override
    public void simulateError() {
        // The simulated failure reaches this class through playbackListener.onError like a real
        // one.
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> param) {
                param.simulateError();
            }
        });
    }

    @Override
    public void switchToMode(final Mode mode) {
        // Uses != (reference identity), so two equal but distinct Mode objects still count as a
        // change and cause a restart.
        if(multiplePlaybackState.mode != mode) {
            // The mode is stored before the restart because createPlayback reads it from the
            // state.
            multiplePlaybackState = multiplePlaybackState.builder().mode(mode).build();
            currentPlayback(new ParamAction<Playback<SourceInfo>>() {
                @Override
                public void execute(Playback<SourceInfo> param) {
                    releaseCurrentPlaybackAndUpdateState();
                    // Restarts the same source info in the new mode, from the playback's
                    // beginning.
                    setAndInitAndPlayCurrentSourceInfo(param.getPlaybackState().sourceInfo);
                }
            }, new Action() {
                @Override
                public void execute() {
                    // With no playback held, only the stored mode changes and is announced.
                    notifyStateChanged();
                }
            });
        }
    }

    @Override
    public void setSourceInfos(final List<SourceInfo> sourceInfos, final SourceInfoReleaseStrategy<SourceInfo> releaseStrategy) {
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> playback) {

                // The release strategy is given the new list and the playing item and decides
                // whether that item must stop.
                if (releaseStrategy.releaseCurrentPlayback(sourceInfos, playback.getPlaybackState().sourceInfo)) {
                    releaseCurrentPlaybackAndUpdateState();
                    saveSourceInfosAndInitFirst(sourceInfos);
                } else {
                    // The playing item continues; only the lists are replaced, shuffled when
                    // shuffle is on.
                    multiplePlaybackState = multiplePlaybackState.builder().originalSourceInfos(sourceInfos).currentSourceInfos(multiplePlaybackState.shuffle ? shuffleStrategy.shuffle(sourceInfos) : sourceInfos).build();
                    notifySourceInfosChanged();
                    notifyStateChanged();
                }

            }
        }, new Action() {
            @Override
            public void execute() {
                // With no playback held, the first item is initialised but not started; a later
                // play() starts it.
                saveSourceInfosAndInitFirst(sourceInfos);
            }
        });
    }

    @Override
    public void playSourceInfo(final SourceInfo sourceInfo) {

        // Evaluates to false when there is no playback state, so a first play is not blocked.
        if (getMultiplePlaybackState().currentPlaybackState.transform(new Function<PlaybackState<SourceInfo>, Boolean>() {
            @Override
            public Boolean apply(PlaybackState<SourceInfo> input) {
                return input.sourceInfo.equals(sourceInfo);
            }
        }).or(false)) {
            Log.w(getClass().getSimpleName(), "Attempt to play already played player source");
            return;
        }

        // Membership is tested with equals against the current list; unknown items are only
        // logged.
        if (!getMultiplePlaybackState().currentSourceInfos.contains(sourceInfo)) {
            Log.w(getClass().getSimpleName(), "Attempt to play not existed player source");
            return;
        }

        // The old playback is released before the new one is created, keeping at most one alive.
        releaseCurrentPlaybackAndUpdateState();
        setAndInitAndPlayCurrentSourceInfo(sourceInfo);
    }

    @Override
    public void playNextSourceInfo() {
        determineAndPlaySourceInfo(nextSourceInfoDetermineStrategyFactory);
    }

    @Override
    public void playPreviousSourceInfo() {
        determineAndPlaySourceInfo(previousSourceInfoDetermineStrategyFactory);
    }



    private boolean shouldSwitchToNewSourceInfo(PlaybackState<SourceInfo> playbackState) {
        // Only COMPLETED triggers an automatic advance; every other state is just stored and
        // announced.
        return playbackState.state == State.COMPLETED;
    }

    private void switchToNewSourceInfo() {
        determineAndPlaySourceInfo(onCompleteSourceInfoDetermineStrategyFactory);
    }

    private void setAndInitCurrentSourceInfo(SourceInfo sourceInfo) {
        // The new playback must be stored first, because init is reached through the
        // currentPlayback helper.
        currentPlayback = Optional.of(createPlayback(sourceInfo));
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> playback) {
                playback.init();
            }
        });
    }

    private void setAndInitAndPlayCurrentSourceInfo(SourceInfo sourceInfo) {
        setAndInitCurrentSourceInfo(sourceInfo);
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> playback) {
                playback.play();
            }
        });
    }

    private void releaseCurrentPlaybackAndUpdateState() {
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> playback) {
                // Clears both the held playback and its stored state but sends no notification;
                // the callers announce the result.
                playback.release();
                currentPlayback = Optional.<Playback<SourceInfo>>absent();
                multiplePlaybackState = multiplePlaybackState.builder().currentPlaybackState(Optional.<PlaybackState<SourceInfo>>absent()).build();
            }
        });
    }

    private void currentPlayback(ParamAction<Playback<SourceInfo>> playbackParamAction) {
        // NullAction makes the no-playback case a no-op.
        currentPlayback(playbackParamAction, NullAction.INSTANCE);
    }

    /**
     * Every command that touches a playback goes through here, so each caller gives its own
     * fallback for the case where none is held.
     */
    private void currentPlayback(ParamAction<Playback<SourceInfo>> playbackParamAction, Action elseAction) {
        if (currentPlayback.isPresent()) {
            playbackParamAction.execute(currentPlayback.get());
        } else {
            elseAction.execute();
        }
    }

    private void notifyStateChanged() {
        // Passes the state field itself, not the copy from getMultiplePlaybackState.
        multiplePlaybackListener.onUpdate(multiplePlaybackState);
    }

    private void notifySourceInfosChanged() {
        multiplePlaybackListener.onSourceInfosChanged(multiplePlaybackState.originalSourceInfos, multiplePlaybackState.currentSourceInfos);
    }

    private Playback<SourceInfo> createPlayback(SourceInfo sourceInfo) {
        // Repeat and mode come from the current state; the repeat call below applies the same flag
        // to the playback again after the listener is attached.
        Playback<SourceInfo> playback = playbackFactory.create(context, multiplePlaybackState.repeatSingle, multiplePlaybackState.mode, sourceInfo);
        playback.setPlaybackListener(playbackListener);
        if (getMultiplePlaybackState().repeatSingle) {
            playback.repeat();
        } else {
            playback.doNotRepeat();
        }
        return playback;
    }

    /**
     * Saves the lists and announces them; a non-empty list then gets its first item initialised
     * without playing, while an empty one only gets a state notification. With [a, b, c] and
     * shuffle off, a is initialised.
     */
    private void saveSourceInfosAndInitFirst(List<SourceInfo> sourceInfos) {
        multiplePlaybackState = multiplePlaybackState.builder()
                .originalSourceInfos(sourceInfos)
                .currentSourceInfos(multiplePlaybackState.shuffle ? shuffleStrategy.shuffle(sourceInfos) : sourceInfos)
                .build();
        notifySourceInfosChanged();


        if (!getMultiplePlaybackState().currentSourceInfos.isEmpty()) {
            setAndInitCurrentSourceInfo(getMultiplePlaybackState().currentSourceInfos.get(0));
        } else {
            notifyStateChanged();
        }
    }

    private void determineAndPlaySourceInfo(final SourceInfoDetermineStrategy<SourceInfo> strategy) {
        currentPlayback(new ParamAction<Playback<SourceInfo>>() {
            @Override
            public void execute(Playback<SourceInfo> playback) {

                // Given the current list, which may be shuffled, and the playing item, so next and
                // previous follow the shuffled order.
                Optional<SourceInfo> determined = strategy.determine(getMultiplePlaybackState().currentSourceInfos, playback.getPlaybackState().sourceInfo);

                // With no target the playback is paused but kept, so the current item stays
                // loaded.
                if (!determined.isPresent()) {
                    Log.w(DefaultMultiplePlayback.this.getClass().getSimpleName(), "Source info is not determined");
                    pause();
                    return;
                }

                releaseCurrentPlaybackAndUpdateState();
                setAndInitAndPlayCurrentSourceInfo(determined.get());
            }
        }, new Action() {
            @Override
            public void execute() {
                // With no playback held, any strategy falls back to playing the first current
                // item; for example, after setSourceInfos with an empty list and then a new list,
                // the first item plays.
                if (!getMultiplePlaybackState().currentSourceInfos.isEmpty()) {
                    SourceInfo sourceInfo = getMultiplePlaybackState().currentSourceInfos.get(0);
                    setAndInitAndPlayCurrentSourceInfo(sourceInfo);
                } else {
                    Log.w(DefaultMultiplePlayback.this.getClass().getSimpleName(), "There are no source infos to play");
                }
            }
        });
    }
}
