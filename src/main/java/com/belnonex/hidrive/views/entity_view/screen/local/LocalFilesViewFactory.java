/*
 * Creates LocalFilesView instances for paths supplied by the navigation framework. Each create
 * call fetches the component builder bound for the local files screen and passes it to the view.
 * The same builder's sorter and display-params repository go to a new LocalFilesViewModel, whose
 * gateway factory receives the same context and path.
 */
package com.belnonex.hidrive.views.entity_view.screen.local;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.belnonex.hidrive.core.annotations.screens.LocalFilesScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.entity_view.entity_gateway.local.LocalFilesGatewayFactory;

import java.util.List;

import roboguice.RoboGuice;

public class LocalFilesViewFactory implements FileNavigationViewFactory {

    private final Context context;

    public LocalFilesViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public NavigationView create(String path, Object token, NavigationViewContainer parentContainer, NavigationView previousView) {
        // The builder is fetched once per call, so the view and its model are given parts of the
        // same builder.
        EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> componentBuilder = getComponentBuilder();
        return new LocalFilesView(context, token, parentContainer, previousView,
                path,componentBuilder,
                new LocalFilesViewModel(new LocalFilesGatewayFactory(context, path), componentBuilder.getSorter(), componentBuilder.getEntityViewDisplayParamsRepository()));
    }

    private EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> getComponentBuilder() {
        // The anonymous TypeLiteral keeps the full generic type at runtime, and the
        // LocalFilesScreen annotation selects this screen's binding among other builders of that
        // type.
        return RoboGuice.getInjector(context).getInstance(Key.get(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {},
                LocalFilesScreen.class));
    }
}
