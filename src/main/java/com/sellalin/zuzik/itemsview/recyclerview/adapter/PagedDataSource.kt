/*
 * Exposes three separate streams that callers subscribe to independently. The first is a paged
 * list built from the paging factory. The second is a full list fetched through the gateway and
 * converted to an RxJava 2 observable. The third is a status stream returned unchanged.
 */
package com.sellalin.zuzik.itemsview.recyclerview.adapter

import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder
import com.sellalin.zuzik.itemsview.gateway.Gateway
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.Observable

class PagedDataSource<Item>(private val dataSourceFactory: androidx.paging.DataSource.Factory<Int, Item>,
                            private val pageSize: Int,
                            private val gateway: Gateway<List<Item>>,
                            private val status: Observable<Status>) : DataSource<PagedList<Item>> {

    override fun load(): Observable<PagedList<Item>> {
        // A new builder is made on each call, and its observable emits a fresh PagedList whenever
        // the factory's data source is invalidated.
        return RxPagedListBuilder(dataSourceFactory, pageSize).buildObservable()
    }

    fun loadAll(): Observable<List<Item>> {
        return RxJavaInterop.toV2Observable(gateway.execute())
    }

    fun status(): Observable<Status> {
        return status
    }

    enum class Status {
        RUNNING, SUCCESS, FAILED
    }

}
