/*
 * Combines every contract an items adapter must meet: context for adapter states, selection, data
 * source binding and layout modes. It adds queries that map a row to its real position and count
 * the loaded items.
 */
package com.sellalin.zuzik.itemsview.recyclerview;

import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSourceable;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;
import com.sellalin.zuzik.itemsview.recyclerview.items_view.Selectable;

public interface ItemsViewAdapter <Item, ExternalResource, DS extends DataSource, V extends View & ItemView<Item, ExternalResource>>
        extends
        AdapterStateContext<Item, ExternalResource, V>,
        Selectable<Item>,
        DataSourceable<DS>,
        LayoutMode<Item, ExternalResource, V> {

  int getRealPosition(int pos);

  int getItemsCount();

}
