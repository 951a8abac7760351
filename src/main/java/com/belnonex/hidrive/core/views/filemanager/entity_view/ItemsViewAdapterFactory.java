package com.belnonex.hidrive.core.views.filemanager.entity_view;

/**
 * Makes a new adapter for the items view of one file list.
 */
public interface ItemsViewAdapterFactory<Entity, DataSource, Adapter> {
    Adapter create();
}
