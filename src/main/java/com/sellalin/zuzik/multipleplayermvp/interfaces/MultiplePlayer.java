package com.sellalin.zuzik.multipleplayermvp.interfaces;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayer.interfaces.SourceInfoReleaseStrategy;
import com.sellalin.zuzik.player.interfaces.ParamAction;
import com.sellalin.zuzik.player.interfaces.VideoViewSetter;
import com.fernandocejas.arrow.optional.Optional;

import java.util.List;

/**
 * The multiple player seen by the app's screens: the model that plays, and the presenters that
 * show parts of its state.
 */
public interface MultiplePlayer {

    interface Model<SourceInfo, Mode> {

        interface Listener<SourceInfo, Mode> {
            void onSourceInfosChanged(List<SourceInfo> originalSourceInfos, List<SourceInfo> currentSourceInfos);

            void onUpdate(MultiplePlaybackState<SourceInfo, Mode> state);

            void onError(Throwable throwable);
        }

        /**
         * Absent while nothing has been given to play.
         */
        Optional<MultiplePlaybackState<SourceInfo, Mode>> getState();

        void addListener(Listener<SourceInfo, Mode> listener);

        void removeListener(Listener<SourceInfo, Mode> listener);

        void setSourceInfos(List<SourceInfo> sourceInfos, SourceInfoReleaseStrategy<SourceInfo> releaseStrategy);

        void switchToSourceInfo(SourceInfo sourceInfo);

        void play();

        void pause();

        void playNext();

        void playPrevious();

        void seekTo(int positionInMilliseconds);

        void repeatSingle();

        void doNotRepeatSingle();

        void shuffle();

        void doNotShuffle();

        /**
         * Hands the current playback's video surface setter to the action (video playbacks only).
         */
        void videoViewSetter(ParamAction<VideoViewSetter> videoViewSetterParamAction);

        void switchToMode(Mode mode);

        void simulateError();

        void release();
    }

    /**
     * The life of a presenter: created and destroyed with its view, active while the view is
     * shown.
     */
    interface BasePresenter {
        void onCreate();

        void onDestroy();

        void onAppear();

        void onDisappear();
    }

    interface ActiveSourceView<SourceInfo> {
        void displayAsActiveSource();

        void displayAsInactiveSource();

        void setProgress(int position, int duration);
    }

    /**
     * Shows whether its source is the one playing, and how far.
     */
    interface ActiveSourcePresenter<SourceInfo> extends BasePresenter {
        void setView(ActiveSourceView<SourceInfo> view);

        void setSourceInfo(SourceInfo sourceInfo);
    }

    interface ErrorView<SourceInfo> {
        void showError(String message);
    }

    interface ErrorPresenter<SourceInfo> extends BasePresenter {
        void setView(ErrorView<SourceInfo> view);
    }

    interface HidingView<SourceInfo> {
        void doNotDisplayPlayerView();

        void displayPlayerView();
    }

    /**
     * Hides the player view while there is nothing to play.
     */
    interface HidingPresenter<SourceInfo> extends BasePresenter {
        void setView(HidingView<SourceInfo> view);
    }
}
