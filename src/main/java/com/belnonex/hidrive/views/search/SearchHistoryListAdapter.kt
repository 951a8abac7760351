/*
 * Binds a fixed list of search history items to the platform's single-line rows and passes the
 * pattern of a tapped row to whichever action was set last.
 */
package com.belnonex.hidrive.views.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnonex.hidrive.core.interfaces.actions.ParamAction
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullParamAction

/**
 * One row per history item, showing its search pattern; a tap hands the pattern to the click
 * action.
 */
class SearchHistoryListAdapter(private val items: List<SearchHistoryItem>) :
    RecyclerView.Adapter<SearchHistoryListAdapter.ViewHolder>() {

    /**
     * Starts as a NullParamAction, so binding and tapping need no null check before
     * setOnItemClickAction is called.
     */
    private var itemClickAction: ParamAction<String> = NullParamAction()

    fun setOnItemClickAction(action: ParamAction<String>) {
        itemClickAction = action
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val pattern = items[position].searchPattern
        holder.text.text = pattern
        // Set on every bind because holders are reused for other positions. The lambda reads
        // itemClickAction only when tapped, so a later setOnItemClickAction also reaches rows that
        // are already bound.
        holder.itemView.setOnClickListener { itemClickAction.execute(pattern) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(android.R.id.text1)
    }
}
