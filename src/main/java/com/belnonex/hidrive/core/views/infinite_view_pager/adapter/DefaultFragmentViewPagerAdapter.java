/*
 * Pager adapter that builds each page's fragment by handing one entry of the inherited items list
 * to a factory. The list is swapped as a whole through setItems, and position and entity lookups
 * all read that same list.
 */
package com.belnonex.hidrive.core.views.infinite_view_pager.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnonex.hidrive.core.views.infinite_view_pager.ViewPagerFragmentFactory;

import java.util.List;

public class DefaultFragmentViewPagerAdapter<T> extends AbstractFragmentPagerAdapter<T> {

    /**
     * Called once per getItem request, with the entry at that position.
     */
    private ViewPagerFragmentFactory<T> fragmentFactory;

    public DefaultFragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPagerFragmentFactory<T> fragmentFactory) {
        super(fragmentManager);
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public int getEntityIndex(T entity) {
        // Matching uses equals on the entries. The first match wins when an entity appears twice,
        // and the result is -1 when it is absent.
        return getItems().indexOf(entity);
    }


    @Override
    public Fragment getItem(int position) {
        // The factory is asked again on every call. Position must lie inside the current list, or
        // List.get throws.
        return fragmentFactory.create(items.get(position));
    }

    @Override
    protected T getLinkedItem(int position) {
        return items.get(position);
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public void setItems(List<T> items) {
        this.items = items;
    }
}
