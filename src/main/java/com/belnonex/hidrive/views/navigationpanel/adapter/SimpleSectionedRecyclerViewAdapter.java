/*
 * Wraps a base navigation adapter and inserts extra rows at chosen positions, shifting the base
 * rows down. setSections turns base positions into positions in the combined list and stores them
 * in a SparseArray keyed by that position. Every adapter call then checks isCustomItem and either
 * handles the extra row or translates the position back with customizedPositionToPosition before
 * delegating to the base adapter. An observer on the base adapter keeps the count and display in
 * step with base changes.
 */
package com.belnonex.hidrive.views.navigationpanel.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.views.navigationpanel.RecyclerViewOnItemClickListener;
import com.belnonex.hidrive.views.navigationpanel.view_holder.NavigationPanelItemViewHolder;

import java.util.Arrays;
import java.util.Comparator;

public class SimpleSectionedRecyclerViewAdapter extends NavigationPanelRecyclerAdapter {

    /**
     * Layout inflated for rows of type DEFAULT.
     */
    protected int mCustomItemResourceId;

    /**
     * Flag to keep track whether the base adapter has any items.
     */
    private boolean mValid = true;

    /**
     * Maps positions in the list to instances of {@link CustomItem}.
     */
    protected SparseArray<CustomItem> mItems = new SparseArray<>();

    protected NavigationPanelRecyclerAdapter mBaseAdapter;

    public SimpleSectionedRecyclerViewAdapter(int sectionResourceId, NavigationPanelRecyclerAdapter baseAdapter) {
        super(baseAdapter.getItems());
        mCustomItemResourceId = sectionResourceId;
        mBaseAdapter = baseAdapter;
        // Keeps mValid current and forwards base changes. Range changes are passed on as a full data
        // set change, since base positions differ from the positions here.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }
        });
        // Copies the base listener; setListener later updates both adapters together.
        listener = mBaseAdapter.listener;
    }

    @Override
    public void setListener(RecyclerViewOnItemClickListener listener) {
        this.listener = listener;
        mBaseAdapter.setListener(listener);
    }

    /**
     * Only valid when isCustomItem(position) is true; otherwise mItems.get returns null and
     * dereferencing it throws.
     */
    private int getCustomItemType(int position) {
        return mItems.get(position).customItemType.toInt();
    }

    @Override
    public NavigationPanelItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CustomItemType.DEFAULT.toInt()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mCustomItemResourceId, parent, false);
            return new NavigationPanelItemViewHolder(view);
        } else {
            return mBaseAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(NavigationPanelItemViewHolder holder, int position) {
        // Custom rows are not bound here; a subclass has to bind them.
        if (!isCustomItem(position)) {
            mBaseAdapter.onBindViewHolder(holder, customizedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isCustomItem(position) ? getCustomItemType(position) : mBaseAdapter.getItemViewType(customizedPositionToPosition(position));
    }

    public void setSections(CustomItem[] sections) {
        mItems.clear();

        // Sorts the caller's array in place by firstPosition, ascending; equal positions compare
        // as 0.
        Arrays.sort(sections, new Comparator<CustomItem>() {
            @Override
            public int compare(CustomItem customItem, CustomItem customItem2) {
                return (customItem.firstPosition == customItem2.firstPosition)
                        ? 0
                        : ((customItem.firstPosition < customItem2.firstPosition) ? -1 : 1);
            }
        });

        int offset = 0; // offset positions for the custom items we're adding
        for (CustomItem CustomItem : sections) {
            // Each section moves down by the number of sections before it: firstPositions 0, 3 and
            // 3 become 0, 4 and 5, so duplicates end up on consecutive rows.
            CustomItem.customizedPosition = CustomItem.firstPosition + offset;
            // Keys rise strictly with each step, which is the case SparseArray.append handles by
            // adding at the end.
            mItems.append(CustomItem.customizedPosition, CustomItem);
            ++offset;
        }

        notifyDataSetChanged();
    }

    public int customizedPositionToPosition(int customizedPosition) {
        // Section rows have no base position.
        if (isCustomItem(customizedPosition)) {
            return -1;
        }

        // Counts the sections at or before this position, which is how far the position was
        // shifted. With sections at 0 and 4, position 5 gives offset -2 and base position 3, and
        // position 2 gives base position 1. The loop can stop at the first later section because
        // mItems iterates in ascending key order.
        int offset = 0;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.valueAt(i).customizedPosition > customizedPosition) {
                break;
            }
            --offset;
        }
        return customizedPosition + offset;
    }

    public boolean isCustomItem(int position) {
        return mItems.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Section ids count down from Integer.MAX_VALUE by section rank, e.g. MAX_VALUE and
        // MAX_VALUE - 1 for two sections.
        return isCustomItem(position) ? Integer.MAX_VALUE - mItems.indexOfKey(position) : mBaseAdapter.getItemId(customizedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // When the base adapter is empty, the sections are hidden too and the list shows nothing.
        return (mValid ? mBaseAdapter.getItemCount() + mItems.size() : 0);
    }

    public static class CustomItem {
        /**
         * Position in the base list that this row is shown before.
         */
        int firstPosition;

        /**
         * Position in the combined list; set by setSections.
         */
        int customizedPosition;
        CustomItemType customItemType;

        public CustomItem(int firstPosition, CustomItemType customItemType) {
            this.firstPosition = firstPosition;
            this.customItemType = customItemType;
        }

        public CustomItem(int firstPosition) {
            this(firstPosition, CustomItemType.DEFAULT);
        }

    }
}
