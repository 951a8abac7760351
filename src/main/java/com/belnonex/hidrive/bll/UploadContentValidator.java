/*
 * Checks whether a content Uri picked for upload points to an image of a natively supported type,
 * and reports the result through callbacks instead of a return value. It reads the display name
 * through the provider that UploadProviderFactory builds. It takes the extension from that name
 * or, when the name has none, from the gallery image path that FileUtils resolves.
 * FileProcessingManager then decides whether that extension is a native image type. Each failure
 * calls onError with a localized message and returns, so a call that completes normally invokes
 * only one of the two callbacks.
 */
package com.belnonex.hidrive.bll;

import android.content.Context;
import android.net.Uri;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.bll.UploadProviderFactory;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.utils.FileUtils;

public class UploadContentValidator {

    private final Context context;
    private UploadProviderFactory uploadProviderFactory;

    public UploadContentValidator(Context context, UploadProviderFactory uploadProviderFactory) {
        this.context = context;
        this.uploadProviderFactory = uploadProviderFactory;
    }

    /**
     * A null Uri, an unknown name or an unresolvable gallery path all give the generic import
     * error. Only a recognized name with an unsupported extension gives the format-specific
     * message.
     */
    public void isValidImage(Uri uri, Action onValid, ParamAction<String> onError) {
        if (uri == null) {
            onError.execute(context.getString(R.string.image_import_error));
        } else {
            String fullFileName = uploadProviderFactory.create(context, uri).getName();

            if (fullFileName == null) {
                onError.execute(context.getString(R.string.image_import_error));
                return;
            }

            String name = FileUtils.extractFileName(fullFileName);

            // if the file name has no extension, take the extension from the gallery image path instead
            String extension;
            if (FileUtils.isFileNameHasExtension(name)) {
                extension = FileUtils.extractFileExtension(fullFileName);
            } else {
                String galleryImagePath = FileUtils.findGalleryImagePath(uri, context);
                if (galleryImagePath == null) {
                    onError.execute(context.getString(R.string.image_import_error));
                    return;
                }
                extension = FileUtils.extractFileExtension(galleryImagePath);
            }

            boolean isNativeImage = FileProcessingManager.isNativeTypeImageContent(extension);
            if (!isNativeImage) {
                onError.execute(context.getString(R.string.image_import_error_not_supported_format));
                return;
            }

            onValid.execute();
        }
    }
}
