/*
 * Declares a search screen model that takes lifecycle, focus and pattern events and emits State
 * values pairing whether search history is shown with the optional current pattern.
 */
package com.belnonex.hidrive.views.entity_view.screen.search.model;

import com.belnonex.hidrive.core.optional.Optional;

import io.reactivex.Observable;

public interface SearchScreenModel {
	void onStart();

	void onStop();

	void searchInputFocusChanged(boolean hasFocus);

	void searchPatternChanged(String pattern);

	void submitSearchPattern(String pattern);

	Observable<State> state();

	class State {
		public final boolean showSearchHistory;
		public final Optional<String> pattern;

		public State(boolean showSearchHistory, Optional<String> pattern) {
			this.showSearchHistory = showSearchHistory;
			this.pattern = pattern;
		}

		@Override
		public boolean equals(Object that) {
			if (that instanceof State) {
				final State thatState = (State) that;
				// Two states are equal only when both fields match, with the pattern compared by
				// its own equals.
				return thatState.pattern.equals(this.pattern) && thatState.showSearchHistory == this.showSearchHistory;
			}
			return false;

		}
	}
}
