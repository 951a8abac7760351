/*
 * Keeps a wrapped navigation view's children in step with a file path, with one child per entry
 * from PathUtils.getFilesPaths and each child's token being its path string. Navigating keeps the
 * longest common prefix of existing tokens and new paths, removes the rest, creates the missing
 * children with the factory, and goes to the last one, all in one transaction. Back and remove
 * work on the same ordered list, treating position 0 as a fixed root.
 */
package com.sellalin.zuzik.navigationview.file;

import com.sellalin.zuzik.navigationview.core.interfaces.Action;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.log.Logger;
import com.sellalin.zuzik.navigationview.core.transaction.Transaction;
import com.sellalin.zuzik.navigationview.core.wrapper.NavigationViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class FileNavigationViewWrapper extends NavigationViewWrapper {
    private final Logger logger;
    private final FileNavigationViewFactory childFactory;

    public FileNavigationViewWrapper(NavigationView view, FileNavigationViewFactory childFactory) {
        super(view);
        this.logger = Logger.create(this);
        this.childFactory = childFactory;
    }

    public void navigateToRootFile() {
        navigateToFile(PathUtils.ROOT);
    }

    public void navigateToFile(String path) {
        // A path already present among the tokens is simply selected; children after it are kept.
        if (fileExists(path)) {
            navigateToExistedFile(path);
            return;
        }
        List<String> newFilePaths = getFilePaths(path);
        List<String> oldFilePaths = getExistedFilePaths();
        // With no children yet, every path is added from position 0.
        if (oldFilePaths.isEmpty()) {
            addChildren(newFilePaths, 0);
            return;
        }
        // For example, old [A, B, C] and new [A, B, D, E] give 2, so C is removed, D and E are
        // added at 2 and 3, and E becomes current.
        int position = getIndexOfFirstNotEqualFilePath(oldFilePaths, newFilePaths);
        // -1 means one list is a prefix of the other; only a longer new list is extended, so old
        // [A, B] and new [A, B, C] add C at 2.
        if (position == -1) {
            if (newFilePaths.size() > oldFilePaths.size()) {
                addChildren(newFilePaths, oldFilePaths.size());
            } else {
                logger.w("New files count must be greater than old files count");
            }
        } else {
            // Removals come first, then inserts, then a single final go-to, which is the order
            // NavigationModel's commit check requires.
            Transaction transaction = getView().beginTransaction();
            for (int i = position; i < oldFilePaths.size(); i++) {
                transaction.removeViewWithToken(getView().getViews().get(i).getToken());
            }
            for (int i = position; i < newFilePaths.size(); i++) {
                String filePath = newFilePaths.get(i);
                transaction.addViewToPosition(childFactory.create(filePath, filePath, getView().getContainer(), getView()), i);
            }
            transaction
                    .goToViewWithToken(newFilePaths.get(newFilePaths.size() - 1))
                    .commit();

        }
    }

    public void navigateBack(Action onBack, Action onNoBack) {
        // Back moves to the child just before the current one and then runs onBack; with no
        // current view, or at the root, only onNoBack runs.
        NavigationView currentView = getView().findCurrentView();
        if (currentView == null) {
            logger.w("Attempt to navigate back when current view does not exist");
            onNoBack.execute();
            return;
        }
        int currentViewPosition = getView().getViews().indexOf(currentView);
        if (currentViewPosition == 0) {
            logger.w("Attempt to navigate back when current view at zero position");
            onNoBack.execute();
            return;
        }
        NavigationView parent = getView().getViews().get(currentViewPosition - 1);
        getView().beginTransaction()
                .goToViewWithToken(parent.getToken())
                .commit();
        onBack.execute();
    }

    public void removeFile(String token) {
        NavigationView view = getView().findViewWithToken(token);
        if (view == null) {
            logger.w("Attempt to remove not existed view");
            return;
        }
        int viewIndex = getView().getViews().indexOf(view);
        // The root at index 0 can never be removed by this method.
        if (viewIndex == 0) {
            logger.w("Attempt to remove view at zero position");
            return;
        }
        int currentViewIndex = getView().getViews().indexOf(getView().findCurrentView());
        Transaction transaction = getView().beginTransaction();
        // The target and every child after it are removed.
        for (int i = viewIndex; i < getView().getViews().size(); i++) {
            transaction.removeViewWithToken(getView().getViews().get(i).getToken());
        }
        Object next;
        // For example, with children [A, B, C, D], removing C while D is current goes to B, while
        // with A current, A stays the target.
        if (currentViewIndex >= 0 && currentViewIndex < viewIndex) {
            next = getView().getViews().get(currentViewIndex).getToken();
        } else {
            next = getView().getViews().get(viewIndex - 1).getToken();
        }
        transaction.goToViewWithToken(next).commit();
    }

    private boolean fileExists(String path) {
        return getFileIndex(path) != -1;
    }

    private int getFileIndex(String path) {
        for (int i = 0; i < getView().getViews().size(); i++) {
            if (getView().getViews().get(i).getToken().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void navigateToExistedFile(String path) {
        getView().beginTransaction()
                .goToViewWithToken(getView().getViews().get(getFileIndex(path)).getToken())
                .commit();
    }

    private List<String> getFilePaths(String path) {
        return PathUtils.getFilesPaths(path);
    }

    /**
     * Non-String tokens are skipped with a warning, so the result can be shorter than the child
     * list.
     */
    private List<String> getExistedFilePaths() {
        List<String> filePaths = new ArrayList<String>();
        for (NavigationView view : getView().getViews()) {
            if (view.getToken() instanceof String) {
                filePaths.add(view.getToken().toString());
            } else {
                logger.w("Token '%s' is not String", view.getToken());
            }
        }
        return filePaths;
    }

    private int getIndexOfFirstNotEqualFilePath(List<String> oldFilePaths, List<String> newFilePaths) {
        // Only the shorter list's length is compared.
        for (int i = 0; i < Math.min(oldFilePaths.size(), newFilePaths.size()); i++) {
            if (!oldFilePaths.get(i).equals(newFilePaths.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * newFilePaths must be non-empty, since its last element is the go-to target; each child is
     * inserted at its own list index.
     */
    private void addChildren(List<String> newFilePaths, int start) {
        Transaction transaction = getView().beginTransaction();
        for (int i = start; i < newFilePaths.size(); i++) {
            String filePath = newFilePaths.get(i);
            transaction.addViewToPosition(childFactory.create(filePath, filePath, getView().getContainer(), getView()), i);
        }
        transaction
                .goToViewWithToken(newFilePaths.get(newFilePaths.size() - 1))
                .commit();
    }
}
