/*
 * Shows one document in the PDFTron tab host fragment and keeps a PdfTronScreen.Model informed of
 * what happens to it. onCreate passes the intent's URI and editing flag to the model and observes
 * its state. Loading shows the progress bar, OpenDocument builds a configured tab host fragment
 * and puts it into the container, and CloseDocument finishes the screen. While the tab host is
 * shown, the quick menu and conversion listeners are attached to its current tab, and they are
 * removed when it is hidden. onDestroy reads the open document's user password, when there is one,
 * and hands it to the model.
 */
package com.belnonex.hidrive.pdfviewer.pdftron;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.config.ToolManagerBuilder;
import com.pdftron.pdf.config.ViewerBuilder2;
import com.pdftron.pdf.config.ViewerConfig;
import com.pdftron.pdf.controls.PdfViewCtrlTabFragment2;
import com.pdftron.pdf.controls.PdfViewCtrlTabHostFragment2;
import com.pdftron.pdf.dialog.ViewModePickerDialogFragment;
import com.pdftron.pdf.tools.QuickMenu;
import com.pdftron.pdf.tools.QuickMenuItem;
import com.pdftron.pdf.tools.ToolManager;
import com.pdftron.sdf.SecurityHandler;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.ToastMessage;
import com.belnonex.hidrive.core.optional.Optional;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PdfTronActivity extends BaseSpyableActivity {

    /**
     * Keys for the intent extras that createInstance writes and onCreate reads back; both sides
     * use these same constants.
     */
    private static final String URI_PARAM_KEY = "URI_PARAM_KEY";
    private static final String EDITING_ENABLED_KEY = "EDITING_ENABLED_KEY";

    /**
     * Toast builder used only by showMessage.
     */
    @ToastMessage
    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    @Inject
    private PdfTronScreen.Model model;

    /**
     * Absent until the first OpenDocument state arrives, so every method that reaches into the
     * viewer checks it first and does nothing, or finishes, when it is empty.
     */
    private Optional<CustomPdfViewCtrlTabHostFragment> pdfViewCtrlTabHostFragment = Optional.absent();

    private ProgressBar progressBar;

    /**
     * Shared by every ViewerConfig built here: the sound, rubber stamp, signature, form signature
     * and file attachment tools are removed whether or not editing is enabled.
     */
    private final ToolManagerBuilder toolManagerBuilder = ToolManagerBuilder
            .from()
            .disableToolModes(
                    ToolManager.ToolMode.SOUND_CREATE,
                    ToolManager.ToolMode.RUBBER_STAMPER,
                    ToolManager.ToolMode.SIGNATURE,
                    ToolManager.ToolMode.FORM_SIGNATURE_CREATE,
                    ToolManager.ToolMode.FILE_ATTACHMENT_CREATE);

    /**
     * Routes tab host events to this activity and to the model. The model lambdas record open
     * errors and whether the closed document was modified, and PdfTronModel.onDestroy uses both to
     * decide on an upload.
     */
    private final NavButtonTabHostListener navButtonTabHostListener = new NavButtonTabHostListener(
            this::finish,
            this::onTabHostShown,
            this::onTabHostHidden,
            () -> model.onOpenDocError(),
            NullAction.INSTANCE,
            isDocModified -> model.onDocumentClosed(isDocModified),
            this::onToolbarBackButtonPressed
    );

    /**
     * Registered on the current tab only between onTabHostShown and onTabHostHidden.
     */
    private ToolManager.QuickMenuListener quickMenuListener = new ToolManager.QuickMenuListener() {
        @Override
        public boolean onShowQuickMenu(QuickMenu menu, Annot annot) {
            // The item built here only names the screen-capture entry, so that it is taken out of
            // the menu each time the menu is about to show.
            List<QuickMenuItem> toRemove = new ArrayList<>();
            toRemove.add(new QuickMenuItem(PdfTronActivity.this, R.id.qm_screencap_create, 2));
            menu.removeMenuEntries(toRemove);
            return false;
        }

        @Override
        public boolean onQuickMenuClicked(QuickMenuItem menuItem) {
            // Menu items are not handled here
            return false;
        }

        @Override
        public void onQuickMenuShown() {

        }

        @Override
        public void onQuickMenuDismissed() {

        }
    };

    /**
     * Only the FAILED state is handled. A tap on the root layout is then forwarded to the host's
     * onTabSingleTapConfirmed, and a long toast reports the error; all other states are ignored.
     */
    private final PDFViewCtrl.UniversalDocumentConversionListener conversionListener =
            (state, extra) -> {
                if (state == PDFViewCtrl.ConversionState.FAILED) {
                    findViewById(R.id.flRoot)
                            .setOnClickListener(view -> pdfViewCtrlTabHostFragment.ifPresent(PdfViewCtrlTabHostFragment2::onTabSingleTapConfirmed));
                    showMessage(R.string.error_opening_doc_message);
                }
            };

    /**
     * Builds an explicit intent; the URI travels as a Parcelable extra, which is why onCreate
     * reads it with getParcelableExtra.
     */
    public static Intent createInstance(Context context, Uri editingFileUri, boolean editingEnabled) {
        return new Intent(context, PdfTronActivity.class)
                .putExtra(URI_PARAM_KEY, editingFileUri)
                .putExtra(EDITING_ENABLED_KEY, editingEnabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_tron);
        progressBar = findViewById(R.id.progressBar);

        // A restored instance is not reopened; the screen is closed instead
        if (savedInstanceState != null) {
            finish();
            // Returning here skips model.onCreate and the state observer, so a restored instance
            // never opens anything.
            return;
        }

        // A missing editing extra means read-only. A missing URI becomes absent, and the model
        // then answers with CloseDocument.
        boolean isEditingEnabled = getIntent().getBooleanExtra(EDITING_ENABLED_KEY, false);
        Optional<Uri> sourceUri = Optional.fromNullable(getIntent().getParcelableExtra(URI_PARAM_KEY));
        model.onCreate(sourceUri, isEditingEnabled);

        // The LiveData starts with a Loading value, so the first render shows the progress bar
        // until the model moves on.
        model.stateLiveData().observe(this, this::renderState);
    }

    @Override
    protected void onDestroy() {
        // Each step of this chain may yield null; any null leaves userPassword null, and the model
        // then receives an absent Optional.
        PdfViewCtrlTabFragment2 fragment = getCurrentPdfViewCtrlFragment();

        PDFDoc pdfDoc = null;
        if (fragment != null) {
            pdfDoc = fragment.getPdfDoc();
        }

        SecurityHandler securityHandler = null;
        if (pdfDoc != null) {
            securityHandler = pdfDoc.getSecurityHandler();
        }

        String userPassword = null;
        if (securityHandler != null) {
            userPassword = securityHandler.getUserPassword();
        }

        // The model is told before super.onDestroy, while the viewer objects read above are still
        // held.
        model.onDestroy(Optional.fromNullable(userPassword));
        super.onDestroy();
    }

    private void renderState(PdfTronScreen.State state) {
        // The progress bar is shown only for Loading; OpenDocument and CloseDocument both hide it.
        progressBar.setVisibility(state instanceof PdfTronScreen.State.Loading ? View.VISIBLE : View.GONE);
        if (state instanceof PdfTronScreen.State.OpenDocument) {
            PdfTronScreen.State.OpenDocument openDocument = (PdfTronScreen.State.OpenDocument) state;
            // Each OpenDocument state builds a new host, stores it in the field and replaces
            // whatever fragment the container held.
            pdfViewCtrlTabHostFragment = Optional.of(createUsingViewerConfig(openDocument.uri, openDocument.sourceFileName, openDocument.editingEnabled));

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, pdfViewCtrlTabHostFragment.get())
                    .commit();
        } else if (state instanceof PdfTronScreen.State.CloseDocument) {
            finish();
        }
    }

    /**
     * Packs the URI, config, theme and back icon into an argument bundle through ViewerBuilder2,
     * then attaches the single shared navButtonTabHostListener, so every host created here reports
     * to the same callbacks.
     */
    private CustomPdfViewCtrlTabHostFragment createUsingViewerConfig(Uri uri, String sourceFileName, boolean editingEnabled) {
        CustomPdfViewCtrlTabHostFragment pdfViewCtrlTabHostFragment =
                CustomPdfViewCtrlTabHostFragment.newInstance(
                        ViewerBuilder2.withUri(uri)
                                .usingConfig(createViewConfig(sourceFileName, editingEnabled))
                                .usingTheme(R.style.PdfTronTheme)
                                .usingNavIcon(R.drawable.ic_arrow_back_white_24dp)
                                .createBundle(this)
                );

        pdfViewCtrlTabHostFragment.addHostListener(navButtonTabHostListener);

        return pdfViewCtrlTabHostFragment;
    }

    /**
     * Most editing features follow editingEnabled: crop, annotation list editing, page management,
     * the annotation and form toolbars, print, document editing and the toolbar switcher. Saving a
     * copy, bookmarks, outline, close tab, layers, edit menu, fill-and-sign and images in reflow
     * are always off, and the annotation list is always shown. For example, editingEnabled false
     * with "report.docx" gives the title "report.docx" and no crop, print or toolbar switcher;
     * with editing on, the title is null.
     */
    private ViewerConfig createViewConfig(String sourceFileName, boolean editingEnabled) {
        return new ViewerConfig.Builder()
                .multiTabEnabled(false)
                .showAnnotationsList(true)
                .showUserBookmarksList(false)
                .showOutlineList(false)
                .showCropOption(editingEnabled) //Crop Page
                .showSaveCopyOption(false) //Save a Copy
                .annotationsListEditingEnabled(editingEnabled) //"Export Annotations"
                .thumbnailViewEditingEnabled(editingEnabled) //"Manage Pages", Disable moving page
                .showEditPagesOption(editingEnabled)  //"Manage Pages", Disable delete/rotate page
                .showAnnotationToolbarOption(editingEnabled)
                .showFormToolbarOption(editingEnabled)
                .showPrintOption(editingEnabled)
                .openUrlCachePath(getCacheDir().getAbsolutePath())
                .documentEditingEnabled(editingEnabled)
                .showCloseTabOption(false)
                .showViewLayersToolbarOption(false)
                .hideViewModeItems(new ViewModePickerDialogFragment.ViewModePickerItems[]{ViewModePickerDialogFragment.ViewModePickerItems.ITEM_ID_USERCROP})
                .showEditMenuOption(false)
                .toolManagerBuilder(toolManagerBuilder)
                .showFillAndSignToolbarOption(false)
                .showToolbarSwitcher(editingEnabled)
                .toolbarTitle(editingEnabled ? null : sourceFileName)
                .imageInReflowEnabled(false)
                .build();
    }

    /**
     * Does nothing if there is no current tab or it has no view control yet; otherwise it adds the
     * same listener instances that onTabHostHidden later removes.
     */
    private void onTabHostShown() {
        PdfViewCtrlTabFragment2 pdfViewCtrlTabFragment = getCurrentPdfViewCtrlFragment();
        if (pdfViewCtrlTabFragment != null) {
            pdfViewCtrlTabFragment.addQuickMenuListener(quickMenuListener);

            PDFViewCtrl pdfViewCtrl = pdfViewCtrlTabFragment.getPDFViewCtrl();
            if (pdfViewCtrl != null) {
                pdfViewCtrl.addUniversalDocumentConversionListener(conversionListener);
            }
        }
    }

    private void onTabHostHidden() {
        PdfViewCtrlTabFragment2 pdfViewCtrlTabFragment = getCurrentPdfViewCtrlFragment();
        if (pdfViewCtrlTabFragment != null) {
            pdfViewCtrlTabFragment.removeQuickMenuListener(quickMenuListener);

            PDFViewCtrl pdfViewCtrl = pdfViewCtrlTabFragment.getPDFViewCtrl();
            if (pdfViewCtrl != null) {
                pdfViewCtrl.removeUniversalDocumentConversionListener(conversionListener);
            }
        }
    }

    /**
     * Null while no host has been created, which callers treat the same as a host with no current
     * tab.
     */
    private PdfViewCtrlTabFragment2 getCurrentPdfViewCtrlFragment() {
        return pdfViewCtrlTabHostFragment.isPresent() ? pdfViewCtrlTabHostFragment.get().getCurrentPdfViewCtrlFragment() : null;
    }

    /**
     * With no host, or a host that has no tabs, the screen finishes and true is returned;
     * otherwise false is returned and the screen stays open.
     */
    private Boolean onToolbarBackButtonPressed() {
        if (!pdfViewCtrlTabHostFragment.isPresent() || pdfViewCtrlTabHostFragment.get().getTabCount() == 0) {
            finish();
            return true;
        }

        return false;
    }

    /**
     * Resolves the string resource and shows it as a long toast through the injected factory.
     */
    private void showMessage(final int message) {
        messageBuilderFactory
                .create()
                .setText(getString(message))
                .setDuration(Duration.LONG)
                .build(this)
                .show();
    }

    @Override
    protected boolean canLogout() {
        return true;
    }
}
