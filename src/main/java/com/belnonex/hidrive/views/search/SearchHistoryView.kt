/*
 * Shows the search history as a vertical list, backed by its own model with a capacity of 3.
 * Attaching to the window starts the model, requests a load and observes state on the main thread,
 * building a new adapter for each emitted list. Detaching stops the model and drops that
 * subscription. Callers record a search with saveSearchPattern, refresh the list with
 * onSearchGetFocus, and set the click action that each new adapter receives.
 */
package com.belnonex.hidrive.views.search

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnonex.hidrive.R
import com.belnonex.hidrive.core.interfaces.actions.ParamAction
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullParamAction
import com.belnonex.hidrive.views.search.repository.SearchHistoryRepositoryImpl
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class SearchHistoryView : FrameLayout {
    private val model: SearchHistoryModel = SearchHistoryModelImpl(
        SearchHistoryModel.State(emptyList()),
        DEFAULT_CAPACITY,
        SearchHistoryRepositoryImpl()
    )
    private val modelSubscription = CompositeSubscription()

    /**
     * Starts as the null-object action, so every adapter is always given a non-null action.
     */
    private var itemClickAction: ParamAction<String> = NullParamAction()

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        FrameLayout.inflate(context, R.layout.view_search_history, this)
        configureView(context)
    }

    private fun configureView(context: Context?) {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SearchHistoryDividerItemDecoration(context))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        model.onStart()
        // The load is requested only after onStart, so the subject already has a subscriber; a
        // request sent earlier would be lost.
        model.loadSearchPatterns.onNext(Any())
        modelSubscription
            .add(model.state
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each state replaces the adapter with a new one holding the latest items and
                    // re-applies the current click action.
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = SearchHistoryListAdapter(it.items).apply {
                        setOnItemClickAction(itemClickAction)
                    }
                })
    }

    override fun onDetachedFromWindow() {
        model.onStop()
        modelSubscription.clear()
        super.onDetachedFromWindow()
    }

    fun saveSearchPattern(pattern: String) {
        // The current time becomes the creationDate, so this item sorts as the newest entry.
        model.saveSearchPattern.onNext(SearchHistoryItem(pattern, System.currentTimeMillis()))
    }

    fun onSearchGetFocus() {
        model.loadSearchPatterns.onNext(Any())
    }

    fun setOnItemClickAction(action: ParamAction<String>?) {
        // A null argument resets the action to the no-op; a new action reaches only adapters
        // created after this call.
        itemClickAction = action ?: NullParamAction()
    }

    companion object {
        private const val DEFAULT_CAPACITY = 3
    }
}
