package com.belnonex.hidrive.activity.main_activity.main_activity_state_factory;

import com.belnonex.hidrive.activity.main_activity.MainActivityState;

/**
 * Makes the state of the main screen's bars for one kind of screen.
 */
public interface MainActivityStateFactory {
    MainActivityState create();
}
