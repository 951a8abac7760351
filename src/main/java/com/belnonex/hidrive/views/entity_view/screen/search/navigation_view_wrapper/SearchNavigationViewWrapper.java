/*
 * Keeps a wrapped navigation view's stack of file views in step with a requested path. The view
 * whose token equals the path is reused if present. Otherwise views from the first point where the
 * requested chain departs from the current one are removed, and one view for the target is
 * inserted there. Index 0 is the root, and going back moves one index down.
 */
package com.belnonex.hidrive.views.entity_view.screen.search.navigation_view_wrapper;

import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.sellalin.zuzik.navigationview.core.interfaces.Action;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.transaction.Transaction;
import com.sellalin.zuzik.navigationview.core.wrapper.NavigationViewWrapper;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.sellalin.zuzik.navigationview.file.PathUtils;

import java.util.List;

public class SearchNavigationViewWrapper extends NavigationViewWrapper {
	private final SearchFilePathBuilder searchFilePathBuilder;
	private final FileNavigationViewFactory childFactory;

	public SearchNavigationViewWrapper(NavigationView view, FileNavigationViewFactory factory) {
		super(view);
		searchFilePathBuilder = new SearchFilePathBuilder();
		childFactory = factory;
	}

	public void navigateToRoot() {
		navigateToFile(PathUtils.ROOT);
	}

	public boolean isCurrentViewRoot() {
		NavigationView currentView = getView().findCurrentView();
		return currentView != null && getView().getViews().indexOf(currentView) == 0;
	}

	public void navigateToFile(String path) {
		if (fileExists(path)) {
			navigateToExistedFile(path);
		} else {
			List<String> existingFiles = getExistedFilePaths();
			List<String> filePathToGo = getFilePaths(path);
			if (existingFiles.isEmpty()) {
				addChildren(filePathToGo, 0);
			} else {
				List<String> newFilePaths = searchFilePathBuilder.buildNewPathAccordingToOld(existingFiles, filePathToGo);
				// For example, with existing tokens [/, /x] and chain [/, /a, /a/b], the builder
				// keeps / and appends /a/b, giving [/, /a/b], and index 1 differs. With existing
				// [/, /a] and chain [/, /a, /a/b/c], nothing differs within two entries, so -1
				// appends at the end.
				int indexToAddTo = getIndexOfFirstNotEqualFilePath(existingFiles, newFilePaths);
				if (indexToAddTo == -1) {
					addChildren(newFilePaths, getView().getViews().size());
				} else {
					// Drop every view from the first differing path on, then rebuild from there
					Transaction transaction = getView().beginTransaction();
					for (int i = indexToAddTo; i < getView().getViews().size(); i++) {
						transaction.removeViewWithToken(getView().getViews().get(i).getToken());
					}
					// Within the same transaction the view at index 0 is made current before
					// addChildren inserts the new view.
					transaction.goToViewWithToken(getView().getViews().get(0).getToken());
					transaction.commit();
					addChildren(newFilePaths, indexToAddTo);
				}
			}
		}
	}

	/**
	 * Moves to the view one index below the current one and runs onSuccess; onRoot runs instead
	 * when there is no current view or it is already at index 0.
	 */
	public void navigateBack(Action onSuccess, Action onRoot) {
		NavigationView currentView = getView().findCurrentView();
		if (currentView == null) {
			onRoot.execute();
		} else {
			int currentViewIndex = getView().getViews().indexOf(currentView);
			if (currentViewIndex == 0) {
				onRoot.execute();
			} else {
				NavigationView next = getView().getViews().get(currentViewIndex - 1);
				getView().beginTransaction().goToViewWithToken(next.getToken()).commit();
				onSuccess.execute();
			}
		}
	}

	private boolean fileExists(String path) {
		return getFileIndex(path) != -1;
	}

	// Index of the view whose token equals the path, or -1
	private int getFileIndex(String path) {
		// dropWhile skips indexes up to the first matching token, so the earliest match wins.
		return Stream.range(0, getView().getViews().size())
				.dropWhile(i -> !getView().getViews().get(i).getToken().equals(path))
				.findFirst().orElse(-1);
	}

	private void navigateToExistedFile(String path) {
		getView().beginTransaction().goToViewWithToken(getView().getViews().get(getFileIndex(path)).getToken()).commit();
	}

	private List<String> getFilePaths(String path) {
		return PathUtils.getFilesPaths(path);
	}

	private List<String> getExistedFilePaths() {
		return Stream.of(getView().getViews())
				.filter(i -> i.getToken() instanceof String)
				.map(i -> i.getToken().toString())
				.collect(Collectors.toList());
	}

	// Index of the first position where both paths differ, or -1 if the shorter one is a prefix of the other
	private int getIndexOfFirstNotEqualFilePath(List<String> oldPaths, List<String> newPaths) {
		return Stream.range(0, Math.min(oldPaths.size(), newPaths.size()))
				.dropWhile(i -> oldPaths.get(i).equals(newPaths.get(i)))
				.findFirst().orElse(-1);
	}

	/**
	 * Only the last path in the list gets a view, passed as the factory's first two arguments,
	 * inserted at indexToAddTo and made current; intermediate paths get no views, and an empty
	 * list only logs a warning.
	 */
	private void addChildren(List<String> filePaths, int indexToAddTo) {
		if (!filePaths.isEmpty()) {
			String lastPath = filePaths.get(filePaths.size() - 1);
			getView().beginTransaction()
					.addViewToPosition(childFactory.create(lastPath, lastPath, getView().getContainer(), getView()), indexToAddTo)
					.goToViewWithToken(lastPath)
					.commit();

		} else {
			Log.w(getClass().getSimpleName(), "Trying to add an empty children");
		}
	}

}
