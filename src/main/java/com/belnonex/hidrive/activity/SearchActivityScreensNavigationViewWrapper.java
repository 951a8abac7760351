/*
 * Sets up the search activity's single screen: it registers the SEARCH tab factory with the base
 * wrapper and shows that screen first, then wraps its view in a SearchNavigationViewWrapper. That
 * wrapper's files factory is given rootSearchPath and the remote, team-folder and search file
 * predicates. Callers run prepareSearchScreen before using the getter, which returns null until
 * then.
 */
package com.belnonex.hidrive.activity;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.sellalin.zuzik.navigationview.screen.NavigationViewList;
import com.sellalin.zuzik.navigationview.screen.ScreensNavigationViewWrapper;
import com.google.inject.Inject;
import com.belnonex.hidrive.core.annotations.screens.SearchFilesTab;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.MainMenuItems;
import com.belnonex.hidrive.predicate.file_info.RemoteFilePredicate;
import com.belnonex.hidrive.predicate.file_info.SearchFilePredicate;
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate;
import com.belnonex.hidrive.views.entity_view.screen.search.SearchScreenFilesViewFactory;
import com.belnonex.hidrive.views.entity_view.screen.search.navigation_view_wrapper.SearchNavigationViewWrapper;

import roboguice.RoboGuice;

class SearchActivityScreensNavigationViewWrapper extends ScreensNavigationViewWrapper<MainMenuItems>
{
	@Inject
	@SearchFilesTab
	private NavigationViewFactory searchFilesTabViewFactory;

	private SearchNavigationViewWrapper searchFilesNavigationViewWrapper;
	private final String rootSearchPath;
	/**
	 * Kept because the files factory and the predicates are built with it later in
	 * prepareSearchScreen.
	 */
	private final Context context;

	SearchActivityScreensNavigationViewWrapper(Context context, NavigationView navigationView, String rootSearchPath)
	{
		super(navigationView);
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		this.context = context;
		this.rootSearchPath = rootSearchPath;
	}

	SearchNavigationViewWrapper getSearchFilesNavigationViewWrapper()
	{
		return searchFilesNavigationViewWrapper;
	}

	void prepareSearchScreen()
	{
		// SEARCH is both the only registered token and the start screen.
		prepareScreens(new NavigationViewList<MainMenuItems>().setView(MainMenuItems.SEARCH, searchFilesTabViewFactory), MainMenuItems.SEARCH);
		searchFilesNavigationViewWrapper = new SearchNavigationViewWrapper(getView().findViewWithToken(MainMenuItems.SEARCH),
				new SearchScreenFilesViewFactory(context, rootSearchPath,
						new RemoteFilePredicate(context), new TeamFoldersFilePredicate(context), new SearchFilePredicate()));
		searchFilesNavigationViewWrapper.navigateToRoot();
	}
}
