package com.belnonex.hidrive.views.navigationpanel.view_holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;
import com.belnonex.hidrive.views.NavigationItemView;
import com.belnonex.hidrive.views.navigationpanel.RecyclerViewOnItemClickListener;

/**
 * Holds one row of the navigation panel. A row that draws itself from an item is given it; a tap
 * on the row reports the item.
 */
public class NavigationPanelItemViewHolder extends RecyclerView.ViewHolder {

    public NavigationPanelItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final NavigationPanelItem item, final RecyclerViewOnItemClickListener listener) {
        if (itemView instanceof NavigationItemView) {
            ((NavigationItemView) itemView).setNavigationPanelItem(item);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }
}
