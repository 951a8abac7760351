/*
 * Customises the PDFTron tab host fragment in two ways. The annotation tab opens a read-only list
 * sorted in the saved order, and the share option saves the current document and then opens the
 * app's own send bottom sheet. Whether sharing happens depends on where the tab's file came from.
 * After the thumbnail option opens, its export listener is cleared.
 */
package com.belnonex.hidrive.pdfviewer.pdftron;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pdftron.pdf.controls.AnnotationDialogFragment;
import com.pdftron.pdf.controls.PdfViewCtrlTabFragment2;
import com.pdftron.pdf.controls.PdfViewCtrlTabHostFragment2;
import com.pdftron.pdf.dialog.annotlist.AnnotationListSortOrder;
import com.pdftron.pdf.utils.AnalyticsHandlerAdapter;
import com.pdftron.pdf.utils.CommonToast;
import com.pdftron.pdf.utils.DialogFragmentTab;
import com.pdftron.pdf.utils.PdfViewCtrlSettingsManager;
import com.pdftron.pdf.utils.Utils;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.views.file.pdf.SendPdfFileBottomSheetWrapper;

import java.io.File;

public class CustomPdfViewCtrlTabHostFragment extends PdfViewCtrlTabHostFragment2 {

    /**
     * The args go through setArguments, so the host fragment can read them again if it is
     * recreated.
     */
    public static CustomPdfViewCtrlTabHostFragment newInstance(final Bundle args) {
        CustomPdfViewCtrlTabHostFragment fragment = new CustomPdfViewCtrlTabHostFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns null when there is no current tab or the fragment is not attached to a context.
     */
    @Nullable
    @Override
    protected DialogFragmentTab createAnnotationDialogTab() {
        PdfViewCtrlTabFragment2 pdfViewCtrlTabFragment = getCurrentPdfViewCtrlFragment();
        Context context = getContext();
        if (pdfViewCtrlTabFragment != null && context != null) {
            Bundle args = new Bundle();
            // These keys are the argument names passed to AnnotationDialogFragment; the list opens
            // read-only and follows the tab's right-to-left mode.
            args.putBoolean("is_read_only", true);
            args.putBoolean("is_right-to-left", pdfViewCtrlTabFragment.isRtlMode());
            // Uses the stored sort order, or DATE_ASCENDING when none has been saved.
            int sortModeAsInt =
                    PdfViewCtrlSettingsManager.getAnnotListSortOrder(context, AnnotationListSortOrder.DATE_ASCENDING);
            args.putInt("sort_mode_as_int", sortModeAsInt);
            return new DialogFragmentTab(AnnotationDialogFragment.class,
                    "tab-annotation",
                    Utils.getDrawable(context, R.drawable.ic_annotations_white_24dp),
                    (String) null,
                    getString(R.string.bookmark_dialog_fragment_annotation_tab_title),
                    args,
                    R.menu.fragment_annotlist_sort);
        }
        return null;
    }

    @Override
    protected void onShareOptionSelected() {
        PdfViewCtrlTabFragment2 fragment = getCurrentPdfViewCtrlFragment();
        if (fragment == null) {
            return;
        }

        // Stops, after showing the given alert, while the tab is still converting.
        if (checkTabConversionAndAlert(R.string.cant_share_while_converting_message, true)) {
            return;
        }

        // Saves the document before sharing, so the file handed on reflects its current state.
        fragment.save(false, true, true);
        handleOnlineShare(fragment);
    }

    private void handleOnlineShare(@NonNull PdfViewCtrlTabFragment2 fragment) {
        FragmentActivity activity = getActivity();
        File file = fragment.getFile();

        if (activity == null || file == null) {
            return;
        }

        // Only the tab source values listed below lead to sharing; any other source does nothing.
        int tabSource = fragment.getTabSource();
        switch (tabSource) {
            case 2:
            case 6:
            case 13:
            case 15:
                shareFile(activity, file);
                break;
            case 5: {
                // Read-only documents are still being downloaded
                if (file.isFile()) {
                    if (fragment.getToolManager().isReadOnly()) {
                        CommonToast.showText(activity, R.string.download_not_finished_yet_warning, Toast.LENGTH_SHORT);
                    } else {
                        shareFile(activity, file);
                    }
                }
                break;
            }
        }
    }

    /**
     * Does nothing if the activity is being destroyed or finishing, since the bottom sheet needs a
     * live fragment manager; any exception is sent to analytics instead of crashing.
     */
    private static void shareFile(@NonNull FragmentActivity activity, @NonNull File file) {
        try {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                SendPdfFileBottomSheetWrapper bottomSheetWrapper = new SendPdfFileBottomSheetWrapper(activity, file);
                bottomSheetWrapper.setTitle(activity.getString(R.string.action_file_share));
                bottomSheetWrapper.show(activity.getSupportFragmentManager(), "bottomSheetDialogFragment");
            }
        } catch (Exception ex) {
            AnalyticsHandlerAdapter.getInstance().sendException(ex);
        }
    }

    @Override
    public void onPageThumbnailOptionSelected(boolean smartCrop, Integer pageNumber) {
        super.onPageThumbnailOptionSelected(smartCrop, pageNumber);
        // After super has handled the option, the export listener on the thumbnail fragment is
        // removed.
        if (mThumbFragment != null) {
            mThumbFragment.setOnExportThumbnailsListener(null);
        }
    }
}
