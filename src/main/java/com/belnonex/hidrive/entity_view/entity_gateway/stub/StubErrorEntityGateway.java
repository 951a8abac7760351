/*
 * Provides a gateway whose observable fails with a RuntimeException on each subscription and never
 * emits a file list.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.stub;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.belnonex.hidrive.core.api.dal.FileInfo;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;

import java.util.List;

class StubErrorEntityGateway implements Gateway<List<FileInfo>> {

    @Override
    public rx.Observable<List<FileInfo>> execute() {
        return RxJavaInterop.toV1Observable(Observable.error(new RuntimeException("StubErrorEntityGateway error")), BackpressureStrategy.BUFFER);
    }

}
