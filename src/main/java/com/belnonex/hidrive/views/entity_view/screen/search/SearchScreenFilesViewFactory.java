/*
 * Chooses the navigation view for a path on the search screen. When the search-file predicate
 * matches the path, the search-result view is built. Any other path gets a public-files or
 * remote-files view. That choice is decided by which predicate matches the root search path, not
 * the path itself. Those views get a path transformation built from the root search path.
 */
package com.belnonex.hidrive.views.entity_view.screen.search;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.bll.file.transformation.remote_file.LocalToSearchFilePathTransformationProvider;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.views.entity_view.screen.public_files.PublicFilesViewFactory;
import com.belnonex.hidrive.views.entity_view.screen.remote.RemoteFilesViewFactory;

import roboguice.RoboGuice;

public class SearchScreenFilesViewFactory implements FileNavigationViewFactory {

    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    @Inject
    private HidrivePathProvider pathProvider;

    private final String rootSearchPath;

    private final Predicate<String> remoteFilePredicate;

    private final Predicate<String> publicFilePredicate;

    private final Predicate<String> searchFilePredicate;

    private final FileNavigationViewFactory searchFileViewFactory;

    private final Context context;

    public SearchScreenFilesViewFactory(Context context, String rootSearchPath, Predicate<String> remoteFilePredicate,
                                        Predicate<String> publicFilePredicate, Predicate<String> searchFilePredicate) {
        // Injection runs first, so the injected predicate, decorator and path provider are set
        // before create can use them.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.rootSearchPath = rootSearchPath;
        this.remoteFilePredicate = remoteFilePredicate;
        this.publicFilePredicate = publicFilePredicate;
        this.searchFilePredicate = searchFilePredicate;
        searchFileViewFactory = new SearchFileViewFactory(context);
    }

    /**
     * The search predicate is tested first and on the path. The public predicate is tested before
     * the remote one, so a root search path matching both yields a public-files view. If neither
     * matches, a RuntimeException is thrown.
     */
    @Override
    public NavigationView create(String path, Object container,
                                 NavigationViewContainer navigationContainer,
                                 NavigationView parentView) {
        if (searchFilePredicate.satisfied(path)) {
            return searchFileViewFactory.create(path, container, navigationContainer, parentView);
        }

        // Created anew on every call, from the fixed root search path.
        Transformation<String, String> searchFilePathTransform2StandardFilePath
                = new LocalToSearchFilePathTransformationProvider(rootSearchPath).get();

        if (publicFilePredicate.satisfied(rootSearchPath)) {
            return new PublicFilesViewFactory(context, searchFilePathTransform2StandardFilePath,
                    encryptedRemoteFilePathPredicate, pathProvider).create(path, container,
                    navigationContainer, parentView);
        }
        if (remoteFilePredicate.satisfied(rootSearchPath)) {
            return new RemoteFilesViewFactory(context, searchFilePathTransform2StandardFilePath,
                    encryptedRemoteFilePathPredicate).create(path, container,
                    navigationContainer, parentView);
        }
        throw new RuntimeException("Unhandled case. Can't create entity view");
    }
}
