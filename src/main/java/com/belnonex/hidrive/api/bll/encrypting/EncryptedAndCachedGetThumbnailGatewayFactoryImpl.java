/*
 * Builds EncryptedAndCachedGetThumbnailGateway instances that share one scaling strategy, plus a
 * default API client and a thumbnail decoder supplied by RoboGuice. Each gateway gets a remote
 * thumbnail gateway, whose response transformer matches the strategy, and a get-file factory for
 * downloading originals.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import android.graphics.Bitmap;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.ThumbnailMode;
import com.belnonex.hidrive.api.bll.file.thumbnail.GetThumbnailGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway;
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.response.entity_response_transformer.GetThumbnailResponseCroppedTransformer;
import com.belnonex.hidrive.core.api.response.entity_response_transformer.GetThumbnailResponseTransformer;
import com.belnonex.hidrive.core.utils.thumbnails.ScalingStrategy;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailDecoder;

import java.io.InputStream;

import roboguice.RoboGuice;

public class EncryptedAndCachedGetThumbnailGatewayFactoryImpl implements EncryptedAndCachedGetThumbnailGatewayFactory {
    private final ScalingStrategy scalingStrategy;
    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    @Inject
    private ThumbnailDecoder thumbnailDecoder;

    public EncryptedAndCachedGetThumbnailGatewayFactoryImpl(ScalingStrategy scalingStrategy) {
        // Injection runs before the strategy is set. Every gateway built here uses both injected
        // fields, so they must be filled before create is called.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        this.scalingStrategy = scalingStrategy;
    }

    @Override
    public EncryptedAndCachedGetThumbnailGateway create(FileInfo fileInfo, int width, int height,
                                                        ThumbnailMode thumbnailMode) {
        // The get-file factory is built with its single-argument constructor, so original
        // downloads use that factory's default chunk size.
        return new EncryptedAndCachedGetThumbnailGateway(fileInfo, width, height, scalingStrategy,
                createGetThumbnailGateway(fileInfo, width, height, thumbnailMode),
                new DefaultOrEncryptedGetFileGatewayFactory(apiClientWrapper));
    }

    private Gateway<Bitmap> createGetThumbnailGateway(FileInfo fileInfo, int width, int height, ThumbnailMode thumbnailMode) {
        return new GetThumbnailGateway<>(fileInfo.getPath(), width, height, thumbnailMode,
                apiClientWrapper, createResponseTransformer(width, height));
    }

    private ResponseTransformer<InputStream, Bitmap> createResponseTransformer(int width, int height) {
        // Only CROPPED passes the requested width and height to its transformer; any other
        // strategy gets the plain transformer, which receives only the decoder. The gateway's
        // local cache paths decode with this same strategy.
        if (scalingStrategy == ScalingStrategy.CROPPED) {
            return new GetThumbnailResponseCroppedTransformer(width, height, thumbnailDecoder);
        } else {
            return new GetThumbnailResponseTransformer(thumbnailDecoder);
        }
    }
}
