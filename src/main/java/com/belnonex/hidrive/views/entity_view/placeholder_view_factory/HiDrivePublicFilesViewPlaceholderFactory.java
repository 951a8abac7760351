/*
 * Builds the empty-folder placeholder for a team folder path. The constructor injects the path
 * provider and the encryption predicate, then converts the local path to a remote one. create
 * picks a layout from that path and, for encrypted paths, swaps in the encrypted-folder image.
 */
package com.belnonex.hidrive.views.entity_view.placeholder_view_factory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.bll.file.transformation.team_folder.LocalToRemoteTeamFolderFilePathTransformation;
import com.belnonex.hidrive.core.views.filemanager.placeholder_view_factory.InflateViewFactory;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;

public class HiDrivePublicFilesViewPlaceholderFactory implements ViewFactory {

    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;

    private final String path;

    public HiDrivePublicFilesViewPlaceholderFactory(Context context, String localPath) {
        // Injection has to happen here because create and getLayoutId read both injected fields.
        // The path conversion below does not use them.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.path = new LocalToRemoteTeamFolderFilePathTransformation(context).transform(localPath);
    }

    @Override
    public View create(Context context) {
        View view = new InflateViewFactory(getLayoutId()).create(context);
        // At the cache root folder, the layout keeps its own image even if the predicate reports
        // the path as encrypted.
        if (!path.equals(pathProvider.getCacheRootFolderName())) {
            ImageView placeholderImage = view.findViewById(R.id.ivPlaceholderImage);
            // The null check covers layouts that have no ivPlaceholderImage view.
            if (placeholderImage != null && encryptedRemoteFilePathPredicate.satisfied(path)) {
                placeholderImage.setImageResource(R.drawable.empty_encrypted_folder);
            }
        }
        return view;
    }

    @LayoutRes
    private int getLayoutId() {
        // The order of checks matters. The team folder root gets the onboarding hint before any
        // encryption check. Encrypted paths get the general empty-folder hint, and all other paths
        // get the read-only public hint.
        if (path.equals(pathProvider.getTeamfolderPath())) {
            return R.layout.view_empty_onboarding_hint;
        } else if (encryptedRemoteFilePathPredicate.satisfied(path)) {
            return R.layout.view_empty_folder_hint;
        }
        return R.layout.view_empty_public_folder_readonly_hint;
    }
}
