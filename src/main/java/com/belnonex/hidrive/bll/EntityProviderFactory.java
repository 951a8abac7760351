/*
 * Picks how an upload reads a URI's data: file-scheme URIs get a file-based provider, scheme-less
 * URIs the shared null provider, and every other scheme a provider built with the context.
 */
package com.belnonex.hidrive.bll;

import android.content.Context;
import android.net.Uri;

import com.belnonex.hidrive.core.bll.UploadProviderFactory;
import com.belnonex.hidrive.core.bll.upload.provider.ContentUploadProvider;
import com.belnonex.hidrive.core.bll.upload.provider.EntityUploadProvider;
import com.belnonex.hidrive.core.bll.upload.provider.FileUploadProvider;
import com.belnonex.hidrive.core.bll.upload.provider.NullEntityUploadProvider;

public class EntityProviderFactory implements UploadProviderFactory {

    private static final String FILE_SCHEME = "file";

    @Override
    public EntityUploadProvider create(Context context, Uri uri) {
        // Checked first because switching on a null String throws NullPointerException.
        if (uri.getScheme() == null) {
            return NullEntityUploadProvider.INSTANCE;
        }
        switch (uri.getScheme()) {
            // The match uses String equality, so it is case-sensitive: "FILE" falls to the default
            // branch.
            case FILE_SCHEME:
                return new FileUploadProvider(uri);
            default:
                return new ContentUploadProvider(context, uri);
        }
    }
}
