/*
 * Adapts PDFTron tab host events to actions supplied by the caller. Seven events are passed on to
 * the constructor's callbacks. The rest are empty or return false, which declines activity
 * recreation, the file close snackbar, show-in-folder and custom toolbar menus.
 */
package com.belnonex.hidrive.pdfviewer.pdftron;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.pdftron.pdf.controls.PdfViewCtrlTabHostFragment2;
import com.pdftron.pdf.model.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.optional.Supplier;

public class NavButtonTabHostListener implements PdfViewCtrlTabHostFragment2.TabHostListener {

    private final Action onNavigateBack;
    private final Action onTabHostShown;
    private final Action onTabHostHidden;
    private final Action onOpenDocError;
    private final Action onDocumentLoaded;
    private final ParamAction<Boolean> onDocumentClosed;
    private final Supplier<Boolean> onToolbarBackButtonPressed;

    /**
     * All seven callbacks are stored as given and called with no null check, so each one must be
     * non-null.
     */
    public NavButtonTabHostListener(Action onNavigateBack,
                                    Action onTabHostShown,
                                    Action onTabHostHidden,
                                    Action onOpenDocError,
                                    Action onDocumentLoaded,
                                    ParamAction<Boolean> onDocumentClosed,
                                    Supplier<Boolean> onToolbarBackButtonPressed) {
        this.onNavigateBack = onNavigateBack;
        this.onTabHostShown = onTabHostShown;
        this.onTabHostHidden = onTabHostHidden;
        this.onOpenDocError = onOpenDocError;
        this.onDocumentLoaded = onDocumentLoaded;
        this.onDocumentClosed = onDocumentClosed;
        this.onToolbarBackButtonPressed = onToolbarBackButtonPressed;
    }

    @Override
    public void onTabHostShown() {
        onTabHostShown.execute();
    }

    @Override
    public void onTabHostHidden() {
        onTabHostHidden.execute();
    }

    @Override
    public boolean onOpenDocError() {
        onOpenDocError.execute();
        return false;
    }

    @Override
    public void onNavButtonPressed() {
        onNavigateBack.execute();
    }

    @Override
    public boolean onToolbarOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar home item reaches the supplier, and the result is true only when the
        // supplier says it handled the press. Other items return false without calling it, because
        // && stops early.
        return menuItem.getItemId() == android.R.id.home &&
                onToolbarBackButtonPressed.get();
    }

    @Override
    public void onLastTabClosed() {
    }

    @Override
    public void onTabPaused(FileInfo fileInfo, boolean resumed) {
        // Passes on the library's resumed flag; the FileInfo is ignored.
        onDocumentClosed.execute(resumed);
    }

    @Override
    public void onTabDocumentLoaded(String tag) {
        onDocumentLoaded.execute();
    }

    /**
     * Returns false, declining activity recreation on the library's request.
     */
    @Override
    public boolean canRecreateActivity() {
        return false;
    }

    @Override
    public boolean canShowFileCloseSnackbar() {
        return false;
    }

    @Override
    public void onTabChanged(String tag) {
    }

    @Override
    public boolean canShowFileInFolder() {
        return false;
    }

    @Override
    public boolean onToolbarCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        return false;
    }

    @Override
    public boolean onToolbarPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onShowFileInFolder(String path, String filename, int sourceType) {
    }

    @Override
    public void onStartSearchMode() {
    }

    @Override
    public void onExitSearchMode() {
    }

    @Override
    public void onJumpToSdCardFolder() {
    }
}
