/*
 * Turns search-screen input events into a stream of State values held in a BehaviorSubject, which
 * state() exposes as an RxJava 2 Observable. Typed patterns pass through a debounce and are
 * combined with input focus and a manual-search lock. Submitted patterns skip any pattern equal to
 * the current one and keep the current history flag. onStart must run before input arrives, and
 * onStop ends the processing.
 */
package com.belnonex.hidrive.views.entity_view.screen.search.model;

import com.belnonex.hidrive.core.optional.Optional;

import java.util.concurrent.TimeUnit;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class SearchScreenModelImpl implements SearchScreenModel {

    /**
     * Patterns shorter than this show search history instead of starting a query, unless a manual
     * submit has locked the screen.
     */
    private final int QUERY_MIN_LENGTH = 3;


    private final PublishSubject<String> searchQueryChanged = PublishSubject.create();

    private final PublishSubject<String> submitSearchQuery = PublishSubject.create();

    private final PublishSubject<Boolean> searchInputFocusChanged = PublishSubject.create();

    /**
     * True after a submit and false after each typed change; it starts false so combineLatest has
     * a value for it at once.
     */
    private final BehaviorSubject<Boolean> lockCausedByManualSearch = BehaviorSubject.create(false);

    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    private final long delayBeforeSearchStartsMillis;

    private final BehaviorSubject<State> state;

    public SearchScreenModelImpl(State initialState, long delayBeforeSearchStartsMillis) {
        state = BehaviorSubject.create(initialState);

        this.delayBeforeSearchStartsMillis = delayBeforeSearchStartsMillis;
    }

    @Override
    public io.reactivex.Observable<State> state() {
        return RxJavaInterop.toV2Observable(state);
    }

    @Override
    public void onStart() {
        // combineLatest emits nothing until focus and a typed pattern have each arrived at least
        // once.
        compositeSubscription.addAll(Observable.merge(submitSearchQuery.flatMap(this::removeDuplicate)
                        .filter(it -> !it.isEmpty())
                        .flatMap(it -> state.map(previousState -> new State(previousState.showSearchHistory, Optional.of(it)))
                                .take(1)),
                Observable.combineLatest(searchInputFocusChanged.distinctUntilChanged(),
                        searchQueryChanged.debounce(delayBeforeSearchStartsMillis,
                                TimeUnit.MILLISECONDS).distinctUntilChanged(),
                        lockCausedByManualSearch.distinctUntilChanged(),
                        (focused, pattern, locked) -> {
                            // Focused, unlocked "ab" gives history shown; "abc" hides it; an empty
                            // pattern always shows history.
                            boolean showSearchHistory = ((focused && (pattern.length() < QUERY_MIN_LENGTH) && !locked) || pattern.isEmpty());
                            // When locked, even a short pattern such as "ab" stays the query.
                            Optional<String> trimmedQuery = (locked || (pattern.length() >= QUERY_MIN_LENGTH)) ? Optional.of(pattern) : Optional.absent();
                            return new State(showSearchHistory, trimmedQuery);
                        }).distinctUntilChanged())
                // Subscribed at once: the subjects drop what the screen sends before the subscription.
                .subscribe(state::onNext));
    }

    // Emits an empty string when the pattern equals the current one, so it gets filtered out
    private Observable<String> removeDuplicate(String pattern) {
        // take(1) reads the current state once instead of following later changes.
        return state.map(info -> Optional.of(pattern).equals(info.pattern) ? "" : pattern)
                .take(1);
    }

    @Override
    public void onStop() {
        // clear, unlike unsubscribe, leaves the container usable, so onStart can run again.
        compositeSubscription.clear();
    }

    @Override
    public void searchPatternChanged(String pattern) {
        // Unlocks before the pattern is emitted, so the new pattern is judged as typed input.
        lockCausedByManualSearch.onNext(false);
        searchQueryChanged.onNext(pattern);
    }

    @Override
    public void submitSearchPattern(String pattern) {
        lockCausedByManualSearch.onNext(true);
        submitSearchQuery.onNext(pattern);
    }

    @Override
    public void searchInputFocusChanged(boolean hasFocus) {
        searchInputFocusChanged.onNext(hasFocus);
    }
}
