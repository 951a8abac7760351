package com.sellalin.zuzik.navigationview.core.model;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * The model's views in order, the current one (or null) and whether the model is started.
 */
public class NavigationModelState<NavigationViewEntity extends NavigationView> {
    public final List<NavigationViewEntity> views = new ArrayList<NavigationViewEntity>();
    public NavigationViewEntity currentViewOrNull;
    public boolean started;
}
