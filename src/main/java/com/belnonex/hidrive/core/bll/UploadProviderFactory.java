/*
 * Builds the upload provider that describes the file or folder behind a given Uri, using the
 * supplied Context.
 */
package com.belnonex.hidrive.core.bll;

import android.content.Context;
import android.net.Uri;

import com.belnonex.hidrive.core.bll.upload.provider.EntityUploadProvider;

public interface UploadProviderFactory {

    EntityUploadProvider create(Context context, Uri fileUri);

}
