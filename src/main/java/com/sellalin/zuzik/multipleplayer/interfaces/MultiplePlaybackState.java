/*
 * A state built by the constructor cannot be changed afterwards through its lists, because both
 * lists are copied into new unmodifiable lists. The fields are final and public, so they are read
 * directly. New states come from builder(), which copies every field of an existing state and lets
 * the caller replace some before build() calls the constructor again. copy() is just
 * builder().build().
 */
package com.sellalin.zuzik.multipleplayer.interfaces;

import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.fernandocejas.arrow.optional.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable snapshot: the sources as given, the sources in playing order, the state of the
 * current source's playback (absent when none), the shuffle and repeat flags and the mode.
 */
public class MultiplePlaybackState<SourceInfo, Mode> {
    /**
     * Unmodifiable; adding to or removing from either list throws UnsupportedOperationException.
     */
    public final List<SourceInfo> originalSourceInfos;
    public final List<SourceInfo> currentSourceInfos;
    /**
     * An empty Optional, not null, marks that there is no current playback. The PlaybackState
     * itself is kept by reference, not copied.
     */
    public final Optional<PlaybackState<SourceInfo>> currentPlaybackState;
    public final boolean shuffle;
    public final boolean repeatSingle;
    public final Mode mode;

    public MultiplePlaybackState(List<SourceInfo> originalSourceInfos,
                                 List<SourceInfo> currentSourceInfos,
                                 Optional<PlaybackState<SourceInfo>> currentPlaybackState,
                                 boolean shuffle,
                                 boolean repeatSingle,
                                 Mode mode) {
        // The ArrayList copy takes the elements at this moment, so later changes to the list that
        // was passed in do not show here. A null list throws NullPointerException at this line.
        this.originalSourceInfos = Collections.unmodifiableList(new ArrayList<>(originalSourceInfos));
        this.currentSourceInfos = Collections.unmodifiableList(new ArrayList<>(currentSourceInfos));
        // Stored as given, as is mode below.
        this.currentPlaybackState = currentPlaybackState;
        this.shuffle = shuffle;
        this.repeatSingle = repeatSingle;
        this.mode = mode;
    }

    /**
     * Returns a new object with equal fields; the constructor copies the lists again.
     */
    public MultiplePlaybackState<SourceInfo, Mode> copy() {
        return builder().build();
    }

    /**
     * A builder that starts from this state.
     */
    public Builder<SourceInfo, Mode> builder() {
        // Each call returns a fresh builder, so changes made through one builder never touch this
        // state.
        return new Builder<>(this);
    }

    /**
     * Its constructor is private and only builder() calls it, so a Builder always starts from a
     * complete existing state.
     */
    public static class Builder<SourceInfo, Mode> {
        private List<SourceInfo> originalSourceInfos;
        private List<SourceInfo> currentSourceInfos;
        private Optional<PlaybackState<SourceInfo>> currentPlaybackState;
        private boolean shuffle;
        private boolean repeatSingle;
        private Mode mode;

        private Builder(MultiplePlaybackState<SourceInfo, Mode> state) {
            // Takes the state's unmodifiable lists by reference; they are copied only in build().
            originalSourceInfos = state.originalSourceInfos;
            currentSourceInfos = state.currentSourceInfos;
            currentPlaybackState = state.currentPlaybackState;
            shuffle = state.shuffle;
            repeatSingle = state.repeatSingle;
            mode = state.mode;
        }

        /**
         * Keeps only the reference; the list is copied in build(), so changes made to it before
         * build() are included in the new state.
         */
        public Builder<SourceInfo, Mode> originalSourceInfos(List<SourceInfo> originalSourceInfos) {
            this.originalSourceInfos = originalSourceInfos;
            return this;
        }

        public Builder<SourceInfo, Mode> currentSourceInfos(List<SourceInfo> currentSourceInfos) {
            this.currentSourceInfos = currentSourceInfos;
            return this;
        }

        /**
         * Pass an empty Optional rather than null to mark that there is no current playback, as
         * the field expects.
         */
        public Builder<SourceInfo, Mode> currentPlaybackState(Optional<PlaybackState<SourceInfo>> currentPlaybackState) {
            this.currentPlaybackState = currentPlaybackState;
            return this;
        }

        public Builder<SourceInfo, Mode> shuffle(boolean shuffle) {
            this.shuffle = shuffle;
            return this;
        }

        public Builder<SourceInfo, Mode> repeatSingle(boolean repeatSingle) {
            this.repeatSingle = repeatSingle;
            return this;
        }

        public Builder<SourceInfo, Mode> mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public MultiplePlaybackState<SourceInfo, Mode> build() {
            // Each call makes a new state, so one builder can produce several states, for example
            // one before and one after changing mode.
            return new MultiplePlaybackState<>(originalSourceInfos, currentSourceInfos, currentPlaybackState, shuffle, repeatSingle, mode);
        }
    }
}
