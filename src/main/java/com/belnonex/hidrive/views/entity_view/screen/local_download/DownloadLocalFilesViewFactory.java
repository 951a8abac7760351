/*
 * Creates DownloadLocalFilesView instances for the navigation framework, each with a new
 * DownloadLocalFilesViewModel whose gateway factory receives the given context and path. The
 * component builder comes from the RoboGuice injector under the DownloadLocalFilesScreen binding.
 * Its sorter and display-params repository are handed to the model, while the builder itself goes
 * to the view.
 */
package com.belnonex.hidrive.views.entity_view.screen.local_download;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.belnonex.hidrive.core.annotations.screens.DownloadLocalFilesScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.entity_view.entity_gateway.local.LocalFilesGatewayFactory;

import java.util.List;

import roboguice.RoboGuice;

public class DownloadLocalFilesViewFactory implements FileNavigationViewFactory {

    private final Context context;

    public DownloadLocalFilesViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public NavigationView create(String path, Object token, NavigationViewContainer parentContainer, NavigationView previousView) {
        // There is one injector lookup per call, so the view and the model share parts of a single
        // builder.
        EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> componentBuilder = getComponentBuilder();
        return new DownloadLocalFilesView(context, token, parentContainer, previousView,
                path, componentBuilder, new DownloadLocalFilesViewModel<>(new LocalFilesGatewayFactory(context, path),
                componentBuilder.getSorter(), componentBuilder.getEntityViewDisplayParamsRepository()));
    }

    private EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> getComponentBuilder() {
        // The DownloadLocalFilesScreen annotation selects this screen's builder binding, and the
        // anonymous TypeLiteral keeps the generic type visible at runtime.
        return RoboGuice.getInjector(context).getInstance(Key.get(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {},
                DownloadLocalFilesScreen.class));
    }
}
