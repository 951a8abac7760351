package com.sellalin.zuzik.navigationview.core.history_strategy;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewHistoryStrategy;
import com.sellalin.zuzik.navigationview.core.model.NavigationModelState;

/**
 * Keeps every view when the current view changes, so earlier views stay reachable.
 */
public class SaveNavigationViewHistoryStrategy implements NavigationViewHistoryStrategy {

    public static final SaveNavigationViewHistoryStrategy INSTANCE = new SaveNavigationViewHistoryStrategy();

    private SaveNavigationViewHistoryStrategy() {
    }

    @Override
    public void modifyState(NavigationModelState<? extends NavigationView> state) {
        // do nothing: the history is kept as it is
    }
}
