/*
 * Binds the player's transport controls to the injected player model in both directions. Taps call
 * the model first and then notify each PlayerControlViewListener. Model updates come back through
 * playerModelListener into display, which sets the toggles, the play or pause icon, the seek bar
 * and the time texts. The owner must call onStart and onStop: onStart runs the mode presenter,
 * subscribes to the model and shows the current state at once, and onStop undoes both. The
 * displaying and playing flags and the pressed state of the seek bar keep the model's updates and
 * the user's input from working against each other.
 */
package com.belnonex.hidrive.views.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.player.player_mode.MultiplePlayerSwitchModeStrategy;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.player.player_mode.PlayerModeModel;
import com.belnonex.hidrive.player.player_mode.PlayerModePresenter;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.interfaces.State;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import roboguice.RoboGuice;

/**
 * Previous, play or pause, next, the position bar, repeat and shuffle of the player. Each control
 * acts on the player model and then tells the listeners. While started, the player follows the
 * Chromecast receiver: it plays on the receiver while one is connected.
 */
public class PlayerControlView extends LinearLayout {

    @Inject
    private MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;

    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being notified without
     * breaking the loop.
     */
    private final List<PlayerControlViewListener> listeners = new CopyOnWriteArrayList<>();
    private ImageButton ibPrevious;
    private ImageButton ibPlayPause;
    private ImageButton ibNext;
    private SeekBar sbProgress;
    private TextView tvPosition;
    private TextView tvDuration;
    private CompoundButton cbRepeat;
    private CompoundButton cbShuffle;
    private PlayerMode.Presenter playerModePresenter;
    /**
     * The state display last showed; the play or pause button acts on it rather than asking the
     * model.
     */
    private boolean playing;
    /**
     * True only while display sets the toggles, so their change listeners can tell changes made by
     * the model from taps.
     */
    private boolean displaying;

    private final MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode> playerModelListener = new MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode>() {
        @Override
        public void onSourceInfosChanged(List<FileInfo> originalSourceInfos, List<FileInfo> currentSourceInfos) {
        }

        @Override
        public void onUpdate(MultiplePlaybackState<FileInfo, PlayerMode.Mode> state) {
            display(state);
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_player_control, this);
        ibPrevious = findViewById(R.id.ibPrevious);
        ibPlayPause = findViewById(R.id.ibPlayPause);
        ibNext = findViewById(R.id.ibNext);
        sbProgress = findViewById(R.id.sbProgress);
        tvPosition = findViewById(R.id.tvPosition);
        tvDuration = findViewById(R.id.tvDuration);
        cbRepeat = findViewById(R.id.cbRepeat);
        cbShuffle = findViewById(R.id.cbShuffle);
        // The views are found before this return so the layout editor can still draw them;
        // injection and the listeners are set up only at runtime.
        if (isInEditMode()) {
            return;
        }
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        playerModePresenter = new PlayerModePresenter(new PlayerModeModel(context), new MultiplePlayerSwitchModeStrategy(playerModel));

        ibPrevious.setOnClickListener(v -> {
            playerModel.playPrevious();
            for (PlayerControlViewListener listener : listeners) {
                listener.onPreviousClicked();
            }
        });
        ibNext.setOnClickListener(v -> {
            playerModel.playNext();
            for (PlayerControlViewListener listener : listeners) {
                listener.onNextClicked();
            }
        });
        ibPlayPause.setOnClickListener(v -> {
            // Example: while a track is PREPARING, playing is true and the icon shows pause, so a
            // tap pauses.
            if (playing) {
                playerModel.pause();
                for (PlayerControlViewListener listener : listeners) {
                    listener.onPauseClicked();
                }
            } else {
                playerModel.play();
                for (PlayerControlViewListener listener : listeners) {
                    listener.onPlayClicked();
                }
            }
        });
        cbRepeat.setOnCheckedChangeListener((button, checked) -> {
            // Without this guard, setChecked in display would send repeatSingle or
            // doNotRepeatSingle back to the model and report a click the user never made.
            if (displaying) {
                return;
            }
            if (checked) {
                playerModel.repeatSingle();
            } else {
                playerModel.doNotRepeatSingle();
            }
            for (PlayerControlViewListener listener : listeners) {
                if (checked) listener.onRepeatClicked();
                else listener.onDoNotRepeatClicked();
            }
        });
        cbShuffle.setOnCheckedChangeListener((button, checked) -> {
            if (displaying) {
                return;
            }
            if (checked) {
                playerModel.shuffle();
            } else {
                playerModel.doNotShuffle();
            }
            for (PlayerControlViewListener listener : listeners) {
                if (checked) listener.onShuffleClicked();
                else listener.onDoNotShuffleClicked();
            }
        });
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the thumb is dragged only the position text follows it; the model is
                // sought once, on release.
                if (fromUser) {
                    tvPosition.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playerModel.seekTo(seekBar.getProgress());
                for (PlayerControlViewListener listener : listeners) {
                    listener.onProgressChangedByUser(seekBar.getProgress());
                    listener.onProgressStopTrackingTouch();
                }
            }
        });
    }

    public void addListener(PlayerControlViewListener listener) {
        // A listener added twice is kept once, so it is not notified twice for each tap.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerControlViewListener listener) {
        listeners.remove(listener);
    }

    public void onStart() {
        playerModePresenter.onCreate();
        playerModePresenter.onAppear();
        playerModel.addListener(playerModelListener);
        // Shows the current state at once instead of waiting for the model's next update; with no
        // state yet, the controls keep what they showed.
        if (playerModel.getState().isPresent()) {
            display(playerModel.getState().get());
        }
    }

    public void onStop() {
        playerModel.removeListener(playerModelListener);
        playerModePresenter.onDisappear();
        playerModePresenter.onDestroy();
    }

    private void display(MultiplePlaybackState<FileInfo, PlayerMode.Mode> state) {
        displaying = true;
        cbRepeat.setChecked(state.repeatSingle);
        cbShuffle.setChecked(state.shuffle);
        displaying = false;
        if (state.currentPlaybackState.isPresent()) {
            final PlaybackState<FileInfo> playbackState = state.currentPlaybackState.get();
            // PREPARING counts as playing, so the button shows pause while a track loads.
            playing = playbackState.state == State.PLAYING || playbackState.state == State.PREPARING;
            // A missing duration gives 0, so the bar's maximum becomes 0 and the duration text
            // reads "0:00".
            final int duration = playbackState.maxTimeInMilliseconds.or(0);
            sbProgress.setMax(duration);
            // While the user holds the thumb the model's position is not applied, so updates do
            // not pull the thumb away mid-drag.
            if (!sbProgress.isPressed()) {
                sbProgress.setProgress(playbackState.currentTimeInMilliseconds);
                tvPosition.setText(formatTime(playbackState.currentTimeInMilliseconds));
            }
            tvDuration.setText(formatTime(duration));
        } else {
            // With no current playback only the icon changes, to play; the bar and the times keep
            // their last values.
            playing = false;
        }
        ibPlayPause.setImageResource(playing ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);
    }

    /**
     * Whole seconds, truncated, shown as minutes and two-digit seconds with no hours field: 125999
     * ms gives 125 s and "2:05", and 3725000 ms gives "62:05".
     */
    private static String formatTime(int milliseconds) {
        final int seconds = milliseconds / 1000;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
