/*
 * Builds the main screen's navigation: it registers one view factory per main menu entry with the
 * base ScreensNavigationViewWrapper, then attaches folder-level navigation wrappers to the team
 * folder, files and backup screens and exposes them through getters. All factories are injected by
 * qualifier annotation in the constructor, so the object is ready for prepareScreens right after
 * construction. Listeners added through the package-level methods are notified of every forward
 * and backward screen change before the base class performs it.
 */
package com.belnonex.hidrive.activity;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.interfaces.Action;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewWrapper;
import com.sellalin.zuzik.navigationview.screen.NavigationViewList;
import com.sellalin.zuzik.navigationview.screen.ScreensNavigationViewWrapper;
import com.google.inject.Inject;
import com.belnonex.hidrive.core.activity.main.interfaces.MainNavigationViewContainerListener;
import com.belnonex.hidrive.core.annotations.screens.BackupFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.FavoriteFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.HelpAndFeedBackScreen;
import com.belnonex.hidrive.core.annotations.screens.PublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.PublicFilesTab;
import com.belnonex.hidrive.core.annotations.screens.RemoteFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.RemoteFilesTab;
import com.belnonex.hidrive.core.annotations.screens.SettingsScreen;
import com.belnonex.hidrive.core.annotations.screens.SharedFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.UploadFilesScreen;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.MainMenuItems;
import com.belnonex.hidrive.views.backup.BackupNavigationViewWrapper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import roboguice.RoboGuice;

public class MainActivityScreensNavigationViewWrapper extends ScreensNavigationViewWrapper<MainMenuItems>
{
	/**
	 * Copy-on-write set: a duplicate listener is stored once, and listeners may be added or
	 * removed while goToView iterates without a ConcurrentModificationException.
	 */
	private final Set<MainNavigationViewContainerListener> mainNavigationViewContainerListeners;
	/**
	 * File screens use two factories: the tab factory builds the screen registered in the menu
	 * list, while this one feeds the FileNavigationViewWrapper that navigates folders inside it.
	 */
	@Inject
	@RemoteFilesScreen
	FileNavigationViewFactory remoteFilesNavigationViewFactory;
	@Inject
	@BackupFilesScreen
	NavigationViewFactory backupFilesNavigationViewFactory;
	@Inject
	@SharedFilesScreen
	NavigationViewFactory shareFilesScreenViewFactory;
	@Inject
	@PublicFilesScreen
	FileNavigationViewFactory publicFilesNavigationViewFactory;
	@Inject
	@FavoriteFilesScreen
	NavigationViewFactory favoriteFilesScreenViewFactory;

	@Inject
	@SettingsScreen
	NavigationViewFactory settingsScreenViewFactory;
	@Inject
	@UploadFilesScreen
	NavigationViewFactory uploadScreenViewFactory;
	@Inject
	@HelpAndFeedBackScreen
	NavigationViewFactory helpAndFeedBackScreenViewFactory;

	@Inject
	@RemoteFilesTab
	NavigationViewFactory remoteFilesTabViewFactory;

	@Inject
	@PublicFilesTab
	NavigationViewFactory publicFilesTabViewFactory;

	/**
	 * These three wrappers are null until prepareScreens has run, so the getters return null
	 * before that.
	 */
	private FileNavigationViewWrapper remoteFilesNavigationViewWrapper;
	private BackupNavigationViewWrapper backupNavigationViewWrapper;
	private FileNavigationViewWrapper publicFilesNavigationViewWrapper;

	public MainActivityScreensNavigationViewWrapper(Context context, NavigationView navigationView)
	{
		super(navigationView);
		// Injection happens in the constructor because prepareScreens reads the factory fields.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		mainNavigationViewContainerListeners = new CopyOnWriteArraySet<>();
	}

	public FileNavigationViewWrapper getRemoteFilesNavigationViewWrapper()
	{
		return remoteFilesNavigationViewWrapper;
	}

	public FileNavigationViewWrapper getPublicFilesNavigationViewWrapper()
	{
		return publicFilesNavigationViewWrapper;
	}

	public BackupNavigationViewWrapper getBackupNavigationViewWrapper()
	{
		return backupNavigationViewWrapper;
	}

	public void prepareScreens(MainMenuItems startScreenTag)
	{
		// Eight menu tokens are mapped to their screen factories; startScreenTag selects which of
		// them is shown first.
		prepareScreens(new NavigationViewList()
				.setView(MainMenuItems.FILES, remoteFilesTabViewFactory)
				.setView(MainMenuItems.TEAM_FOLDER, publicFilesTabViewFactory)
				.setView(MainMenuItems.SHARE, shareFilesScreenViewFactory)
				.setView(MainMenuItems.FAVORITES, favoriteFilesScreenViewFactory)
				.setView(MainMenuItems.UPLOAD, uploadScreenViewFactory)
				.setView(MainMenuItems.BACKUP, backupFilesNavigationViewFactory)
				.setView(MainMenuItems.SETTINGS, settingsScreenViewFactory)
				.setView(MainMenuItems.HELP_AND_FEEDBACK, helpAndFeedBackScreenViewFactory), startScreenTag);
		// The views looked up here are those registered for TEAM_FOLDER and FILES in the list
		// above, so this must follow that call; each gets its own file factory and starts at its
		// root folder.
		publicFilesNavigationViewWrapper = new FileNavigationViewWrapper(getView().findViewWithToken(MainMenuItems.TEAM_FOLDER), publicFilesNavigationViewFactory);
		publicFilesNavigationViewWrapper.navigateToRootFile();
		remoteFilesNavigationViewWrapper = new FileNavigationViewWrapper(getView().findViewWithToken(MainMenuItems.FILES), remoteFilesNavigationViewFactory);
		remoteFilesNavigationViewWrapper.navigateToRootFile();
		// Backup only gets a wrapper, with no initial navigation call.
		backupNavigationViewWrapper = new BackupNavigationViewWrapper(getView().findViewWithToken(MainMenuItems.BACKUP));
	}

	void addMainNavigationViewContainerListener(MainNavigationViewContainerListener listener)
	{
		mainNavigationViewContainerListeners.add(listener);
	}

	void removeMainNavigationViewContainerListener(MainNavigationViewContainerListener listener)
	{
		mainNavigationViewContainerListeners.remove(listener);
	}

	@Override
	public void goToView(MainMenuItems viewToken)
	{
		// Listeners are told before the base class switches views, so during the callback the
		// previous screen is still current.
		for (MainNavigationViewContainerListener listener : mainNavigationViewContainerListeners)
		{
			listener.onGoToView();
		}
		super.goToView(viewToken);
	}

	@Override
	public void goToPreviousView(Action goToPreviousViewAction)
	{
		// Going back fires the same onGoToView callback as going forward, so listeners cannot tell
		// the two apart.
		for (MainNavigationViewContainerListener listener : mainNavigationViewContainerListeners)
		{
			listener.onGoToView();
		}
		super.goToPreviousView(goToPreviousViewAction);
	}
}
