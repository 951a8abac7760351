/*
 * Contract for the player mode feature, split into a view, a presenter and a model, with a mode
 * enum covering regular and Chromecast playback.
 */
package com.belnonex.hidrive.player.player_mode;

import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;

public interface PlayerMode {

    enum Mode {
        REGULAR,
        CHROMECAST
    }

    interface View {
        void switchToChromecastMode();

        void switchToRegularMode();
    }

    interface Presenter extends MultiplePlayer.BasePresenter {
        void setView(final View view);
    }

    interface Model {
        void init();

        void release();

        /**
         * The model reports changes to the current mode through the listener passed here.
         */
        void setListener(final Listener listener);

        interface Listener {
            void onModeChanged(final Mode mode);
        }
    }
}
