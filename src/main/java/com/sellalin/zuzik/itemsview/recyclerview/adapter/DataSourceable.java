/*
 * Implemented by anything that accepts a data source of type DS.
 */
package com.sellalin.zuzik.itemsview.recyclerview.adapter;

public interface DataSourceable<DS> {
    void setDataSource(DS dataSource);
}
