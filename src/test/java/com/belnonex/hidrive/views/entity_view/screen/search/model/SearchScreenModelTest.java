package com.belnonex.hidrive.views.entity_view.screen.search.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnonex.hidrive.core.optional.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.observers.TestObserver;

/**
 * The search screen's model (search and its history): what the screen sends as soon as the model
 * has started (the input's first focus and empty text) makes the state that shows the history,
 * and a pattern typed then becomes the query after the typing delay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchScreenModelTest {

    @Test
    public void theFirstFocusAndEmptyTextShowTheHistoryAndATypedPatternBecomesTheQuery() {
        SearchScreenModel model = new SearchScreenModelImpl(new SearchScreenModel.State(true, Optional.absent()), 50);
        TestObserver<SearchScreenModel.State> states = model.state().test();
        model.onStart();
        model.searchInputFocusChanged(true);
        model.searchPatternChanged("");

        states.awaitCount(2);
        SearchScreenModel.State opened = states.values().get(states.values().size() - 1);
        assertEquals(states.values().toString(), 2, states.values().size());
        assertTrue(opened.showSearchHistory);
        assertFalse(opened.pattern.isPresent());

        model.searchPatternChanged("invoice");
        states.awaitCount(3);
        SearchScreenModel.State typed = states.values().get(states.values().size() - 1);
        assertEquals("invoice", typed.pattern.or(""));
        assertFalse(typed.showSearchHistory);
        model.onStop();
    }
}
