/*
 * The model reports the mode through modelListener, and the presenter records it. The switch
 * strategy hears every change, but the view only while appeared is true. onAppear replays the last
 * recorded mode, so a view shown later still gets the current state. onCreate must set the
 * listener before calling init, because init reports the current mode straight away.
 */
package com.belnonex.hidrive.player.player_mode;

/**
 * Passes the mode of the model to the switch strategy, and to the view while it is shown.
 */
public class PlayerModePresenter implements PlayerMode.Presenter {

    private final PlayerMode.Model model;
    private final SwitchModeStrategy switchModeStrategy;
    /**
     * Stands in until setView gets a real view, so showMode never needs a null check.
     */
    private PlayerMode.View view = new NullPlayerModeView();
    /**
     * Stays null until the model first reports. showMode matches neither branch then and leaves
     * the view alone.
     */
    private PlayerMode.Mode mode;
    private boolean appeared;

    private final PlayerMode.Model.Listener modelListener = new PlayerMode.Model.Listener() {
        @Override
        public void onModeChanged(PlayerMode.Mode newMode) {
            mode = newMode;
            switchModeStrategy.doOnSwitchToMode(newMode);
            // While hidden, only mode is recorded; onAppear shows it later.
            if (appeared) {
                showMode();
            }
        }
    };

    public PlayerModePresenter(PlayerMode.Model model, SwitchModeStrategy switchModeStrategy) {
        this.model = model;
        this.switchModeStrategy = switchModeStrategy;
    }

    @Override
    public void setView(PlayerMode.View view) {
        // A null view falls back to the do-nothing view, so the view field is never null.
        this.view = view != null ? view : new NullPlayerModeView();
    }

    @Override
    public void onCreate() {
        // The listener is set first, so the mode that init reports at once reaches the presenter.
        model.setListener(modelListener);
        model.init();
    }

    @Override
    public void onDestroy() {
        // The model is released before its listener is cleared, so no change reaches this
        // presenter afterwards.
        model.release();
        model.setListener(null);
    }

    @Override
    public void onAppear() {
        appeared = true;
        // Shows the mode the model already reported, if any.
        showMode();
    }

    @Override
    public void onDisappear() {
        appeared = false;
    }

    private void showMode() {
        if (mode == PlayerMode.Mode.CHROMECAST) {
            view.switchToChromecastMode();
        } else if (mode == PlayerMode.Mode.REGULAR) {
            view.switchToRegularMode();
        }
    }
}
