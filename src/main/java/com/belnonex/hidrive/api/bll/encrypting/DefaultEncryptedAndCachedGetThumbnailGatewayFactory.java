/*
 * Builds thumbnail gateways for a file path, size and decoded name, giving each the API client
 * wrapper and stream-to-bitmap transformer that RoboGuice injects into the factory.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import android.graphics.Bitmap;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer;
import com.belnonex.hidrive.base.AppContextWrapper;

import java.io.InputStream;

import roboguice.RoboGuice;

public class DefaultEncryptedAndCachedGetThumbnailGatewayFactory implements EncryptedAndCachedGetThumbnailGatewayFactory {
    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    @Inject
    private ResponseTransformer<InputStream, Bitmap> responseTransformer;

    public DefaultEncryptedAndCachedGetThumbnailGatewayFactory() {
        // Member injection runs here, using the application context, so both fields are set before
        // create can be called.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
    }

    @Override
    public EncryptedAndCachedGetThumbnailGateway create(String filePath, int width, int height, String decodedName) {
        // Every gateway shares the factory's two injected instances; only the per-call arguments
        // differ.
        return new EncryptedAndCachedGetThumbnailGateway(filePath, width, height, apiClientWrapper, responseTransformer, decodedName);
    }
}
