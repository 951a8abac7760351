package com.sellalin.zuzik.navigationview.core.interfaces;

import com.sellalin.zuzik.navigationview.core.model.NavigationModelState;

/**
 * Applied to the model's state each time its current view changes, to decide which views stay.
 */
public interface NavigationViewHistoryStrategy {
    void modifyState(NavigationModelState<? extends NavigationView> state);
}
