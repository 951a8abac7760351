/*
 * Builds the placeholder for an empty remote folder from a token and an encryption flag fixed at
 * construction. If the token is a local path string that converts to the current user's remote
 * folder, the onboarding hint layout is used. Otherwise the empty-folder hint is used. The
 * encryption flag then swaps in the encrypted-folder image when the layout has one.
 */
package com.belnonex.hidrive.views.entity_view.placeholder_view_factory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.bll.file.transformation.annotation.LocalToRemoteFilePath;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.views.filemanager.placeholder_view_factory.InflateViewFactory;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;

public class HiDriveRemoteFilesViewPlaceholderFactory implements ViewFactory {

    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    @LocalToRemoteFilePath
    private Transformation<String, String> localToRemoteFilePathTransformation;

    private final Object token;
    private final boolean isEncrypted;

    public HiDriveRemoteFilesViewPlaceholderFactory(Object token, boolean isEncrypted) {
        // Injection takes its context from AppContextWrapper, since the constructor receives none.
        Context context = AppContextWrapper.create().getContext();
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.token = token;
        this.isEncrypted = isEncrypted;
    }

    @Override
    public View create(Context context) {
        View view = new InflateViewFactory(getPlaceholderLayoutResId()).create(context);
        ImageView placeholderImage = view.findViewById(R.id.ivPlaceholderImage);
        // The null check covers layouts without an ivPlaceholderImage view.
        if (placeholderImage != null && isEncrypted) {
            placeholderImage.setImageResource(R.drawable.empty_encrypted_folder);
        }
        return view;
    }

    @LayoutRes
    private int getPlaceholderLayoutResId() {
        // A non-String token, null included, never counts as the root folder and falls through to
        // the plain empty-folder hint.
        if (token instanceof String
                && isRootFolder((String) token)) {
            return R.layout.view_empty_onboarding_hint;
        }

        return R.layout.view_empty_folder_hint;
    }

    private boolean isRootFolder(String localPath) {
        // The converted path must equal the user folder path exactly as a string. This conversion
        // and comparison repeat on every create call.
        return convertLocalPathToRemote(localPath).equals(pathProvider.getCurrentUserFolderPath());
    }

    private String convertLocalPathToRemote(String localPath) {
        return localToRemoteFilePathTransformation.transform(localPath);
    }
}
