/*
 * Supplies the rows of the navigation panel's list from a list of items the caller owns. Every
 * position reports ITEM_VIEW_TYPE, so each row is a NavigationPanelItemView, and binding hands the
 * holder both the item and the listener current at that moment.
 */
package com.belnonex.hidrive.views.navigationpanel.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;
import com.belnonex.hidrive.views.navigationpanel.NavigationPanelItemView;
import com.belnonex.hidrive.views.navigationpanel.RecyclerViewOnItemClickListener;
import com.belnonex.hidrive.views.navigationpanel.view_holder.NavigationPanelItemViewHolder;

import java.util.List;

/**
 * The items of the navigation panel, one NavigationPanelItemView row each. Taps go to the
 * listener set.
 */
public class NavigationPanelRecyclerAdapter extends RecyclerView.Adapter<NavigationPanelItemViewHolder> {

    /**
     * Zero, which sets it apart from every CustomItemType value; those run from 1 to 4.
     */
    public static final int ITEM_VIEW_TYPE = 0;

    private final List<NavigationPanelItem> items;
    protected RecyclerViewOnItemClickListener listener;

    public NavigationPanelRecyclerAdapter(List<NavigationPanelItem> items) {
        // The caller's list is kept by reference and not copied, so changes to it, or to the list
        // getItems returns, are the adapter's data; RecyclerView still needs a notify call to
        // redraw.
        this.items = items;
    }

    public void setListener(RecyclerViewOnItemClickListener listener) {
        this.listener = listener;
    }

    public List<NavigationPanelItem> getItems() {
        return items;
    }

    @Override
    public NavigationPanelItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NavigationPanelItemView view = new NavigationPanelItemView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NavigationPanelItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NavigationPanelItemViewHolder holder, int position) {
        // The listener is read at bind time, so rows bound before setListener keep the earlier
        // listener until they are bound again.
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
