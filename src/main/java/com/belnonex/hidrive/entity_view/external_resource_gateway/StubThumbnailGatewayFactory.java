/*
 * Generic factory for any key type. It hands each model to a new StubThumbnailGateway together
 * with the context given at construction.
 */
package com.belnonex.hidrive.entity_view.external_resource_gateway;

import android.content.Context;
import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.gateway.KeyValueGateway;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGatewayFactory;

public class StubThumbnailGatewayFactory<K> implements KeyValueGatewayFactory<K, Bitmap> {
    private final Context context;

    public StubThumbnailGatewayFactory(final Context context) {
        this.context = context;
    }

    @Override
    public KeyValueGateway<K, Bitmap> create(final K model) {
        return new StubThumbnailGateway<>(context, model);
    }
}
