/*
 * RecyclerView adapter that shows bottom sheet items as one of two row kinds, chosen by the
 * ordinal of each item's SheetItemType. ITEM rows show a title and an icon with its alpha, and
 * report clicks to the registered listener. Every other type gets a divider row that binds no
 * data. The list passed to the constructor is kept and changed in place by updateItems.
 */
package com.belnonex.hidrive.dialogs.bottom_sheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetItem;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.IBottomSheetItem;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.SheetItemType;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The constructor replaces this initial list with the caller's list, which must therefore be
     * mutable, since updateItems clears and refills it.
     */
    private List<IBottomSheetItem> sheetItems = new ArrayList<>();

    private BottomSheetItemClickListener sheetOnItemClick;

    public BottomSheetAdapter( final List<IBottomSheetItem> sheetItems )
    {
        this.sheetItems = sheetItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        // viewType is the ordinal returned by getItemViewType; any type other than ITEM gets a
        // divider row.
        if ( viewType == SheetItemType.ITEM.ordinal() )
        {
            View view = LayoutInflater.from( parent.getContext() )
                                      .inflate( R.layout.bottom_sheet_item, parent, false );
            return new ItemViewHolder( view );
        }
        else
        {
            View view = LayoutInflater.from( parent.getContext() )
                                      .inflate( R.layout.bottom_sheet_item_divider, parent, false );
            return new SectionViewHolder( view );
        }
    }

    @Override
    public void onBindViewHolder( final RecyclerView.ViewHolder holder, final int position )
    {
        // Only ITEM rows bind data, and such items must be BottomSheetItem instances for the cast
        // below to hold.
        if ( sheetItems.get( position ).getType() == SheetItemType.ITEM )
        {
            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            final BottomSheetItem item = (BottomSheetItem)sheetItems.get( position );
            itemViewHolder.itemTitleTv.setText( item.getTitle() );
            itemViewHolder.itemIconIv.setImageDrawable( item.getIcon() );
            itemViewHolder.itemIconIv.setAlpha( item.getIconAlpha() );
        }
    }

    @Override
    public int getItemCount()
    {
        return sheetItems.size();
    }

    @Override
    public int getItemViewType( final int position )
    {
        return sheetItems.get( position ).getType().ordinal();
    }

    public void setSheetOnItemClick( final BottomSheetItemClickListener sheetOnItemClick )
    {
        this.sheetOnItemClick = sheetOnItemClick;
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder
    {
        public SectionViewHolder( View itemView )
        {
            super( itemView );
        }
    }

    /**
     * Non-static so the click handler can read the adapter's current list and listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public TextView itemTitleTv;
        public ImageView itemIconIv;

        public ItemViewHolder( final View itemView )
        {
            super( itemView );
            itemTitleTv = itemView.findViewById( R.id.title );
            itemIconIv = itemView.findViewById( R.id.icon );
            itemView.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( final View v )
                {
                    // Clicks are ignored until setSheetOnItemClick has supplied a listener.
                    if ( sheetOnItemClick != null )
                    {
                        final int position = getAdapterPosition();
                        // During a pending layout the holder may have no adapter position; the
                        // click is then dropped.
                        if ( position == RecyclerView.NO_POSITION )
                        {
                            return;
                        }
                        // Only ITEM rows use this holder, so the item at this position is a
                        // BottomSheetItem.
                        final BottomSheetItem item = (BottomSheetItem)sheetItems.get( position );
                        sheetOnItemClick.onItemClick( item );
                    }
                }
            } );
        }
    }

    /**
     * Replaces the kept list's contents in place and redraws every row, since no finer change is
     * reported.
     */
    public void updateItems( final List<IBottomSheetItem> items )
    {
        sheetItems.clear();
        sheetItems.addAll( items );
        notifyDataSetChanged();
    }
}
