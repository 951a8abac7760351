/*
 * Lets the user edit the set of auto-upload source folders in a dialog. Stored folders are loaded
 * from AutoUploadRepository into a SelectFolderAdapter. The add-folder link opens
 * SelectFolderChooser, and each picked tree is checked before it is added at the top of the list.
 * Checks run in order: unsupported provider, hidden path, an existing parent, then existing
 * subfolders that the user may replace. OK replaces the whole stored set with the list on screen,
 * while Cancel simply dismisses and drops the edits. The window width and the list's maximum
 * height are derived from screen size on construction and on every configuration change.
 */
package com.belnonex.hidrive.activity.settings.select_folder_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.auto_upload.AutoUploadRepository;
import com.belnonex.hidrive.auto_upload.AutoUploadSourceFolder;
import com.belnonex.hidrive.auto_upload.dialog.AutoUploadDuplicateFoldersDialogWrapper;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;
import com.belnonex.hidrive.message.BottomToastMessage;
import com.belnonex.hidrive.utils.DocumentFileUtil;
import com.belnonex.hidrive.utils.UriPathUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class SelectFolderDialog extends Dialog {
    /**
     * Upper cap on fully visible rows before the list scrolls, whatever the screen allows.
     */
    private static final int MAX_ITEMS_CAN_BE_DISPLAYED = 6;
    /**
     * Fraction of the screen height the whole dialog may take up when sizing the list.
     */
    private static final double DIALOG_HEIGHT_COEFFICIENT = 0.9;

    @Inject private AutoUploadRepository autoUploadRepository;
    @Inject
    @BottomToastMessage
    private MessageBuilderFactory messageBuilderFactory;

    private BaseSpyableActivity activity;
    private RecyclerView rvItems;
    private Button btOK;
    private Button btCancel;
    private TextView tvAddFolder;
    private SelectFolderAdapter adapter;

    /**
     * New folders are always inserted at index 0, so scrolling to the top keeps the new row in
     * view.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            rvItems.scrollToPosition(0);
        }
    };

    /**
     * Order matters: the layout must be set before findViews, rvItems must exist before the
     * adapter is attached, and listeners need both views and adapter. Sizing comes last so it
     * measures the inflated layout.
     */
    public SelectFolderDialog(BaseSpyableActivity activity) {
        super(activity);
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
        this.activity = activity;

        configureDialog();
        findViews();
        initItemsAdapter(activity);
        subscribeViewListeners();
        loadItems();
        adaptDialogSize(activity);
    }

    private void configureDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_folder);
    }

    /**
     * Re-inflates the layout and rebinds fresh views, but reuses the same adapter, so unsaved
     * edits survive. The data observer stays registered on that adapter.
     */
    public void onConfigurationChanged(Context context) {
        setContentView(R.layout.dialog_select_folder);
        findViews();
        subscribeViewListeners();
        rvItems.setLayoutManager(new LinearLayoutManager(context));
        rvItems.setAdapter(adapter);
        adaptDialogSize(context);
    }

    private void adaptDialogSize(Context context){
        adaptWidth(context);
        adaptRecyclerViewMaxHeight(context);
    }

    private void adaptWidth(Context context){
        if(getWindow() != null){
            TypedValue typedValue = new TypedValue();
            // The dimen is read as a float fraction of screen width; for example 0.8 on a 1080 px
            // wide screen gives 864 px.
            context.getResources().getValue(R.dimen.select_folder_dialog_width, typedValue, true);
            float desiredWidth = typedValue.getFloat();
            int windowWidth = (int)(context.getResources().getDisplayMetrics().widthPixels * desiredWidth);
            getWindow().setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void adaptRecyclerViewMaxHeight(Context context){
        if(getWindow() != null && rvItems != null){
            Window window = getWindow();
           // matchConstraintMaxHeight only exists on ConstraintLayout params, so other parents
           // leave the list unbounded.
           if (rvItems.getLayoutParams() instanceof ConstraintLayout.LayoutParams){
               // getDialogHeight must run before the list's measured height is read, since it is
               // that measure pass which sizes rvItems.
               int screenTakenHeight = getScreenHeight(window);
               int dialogHeight = getDialogHeight(window);
               // measured after the decor view was measured for the dialog height
               int rvHeight = rvItems.getMeasuredHeight();

               int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.select_folder_item_height);
               int maxItemsCanBeDisplayedOnScreen = getMaxItemsCanBeDisplayedOnScreen(screenTakenHeight,dialogHeight,rvHeight,itemHeight);
               int maxVisibleItems = Math.min(maxItemsCanBeDisplayedOnScreen,MAX_ITEMS_CAN_BE_DISPLAYED);
               // Half a row is added so a cut-off item hints that the list scrolls. For example,
               // with maxVisibleItems 6 and 100 px rows, the maximum height is 650 px.
               int partialItemHeight = itemHeight / 2;

               ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rvItems.getLayoutParams();
               layoutParams.matchConstraintMaxHeight = maxVisibleItems * itemHeight + partialItemHeight;
               rvItems.setLayoutParams(layoutParams);
           }
        }
    }

    private int getMaxItemsCanBeDisplayedOnScreen(int screenTakenHeight, int dialogHeight, int rvHeight,int singleItemHeight){
        // The space left for rows is 90% of the screen minus the dialog's non-list height, divided
        // by row height, rounded, then minus one. Example: screen 2000, dialog 900, list 400, row
        // 100 gives (1800 - 500) / 100 = 13, so 12.
        return (int) (Math.round((screenTakenHeight * DIALOG_HEIGHT_COEFFICIENT - (dialogHeight - rvHeight)) / singleItemHeight) - 1);
    }

    private int getDialogHeight(Window window) {
        // UNSPECIFIED on both axes yields the natural content height of the whole dialog,
        // unconstrained by the window.
        window.getDecorView().measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        return  window.getDecorView().getMeasuredHeight();
    }

    private int getScreenHeight(Window window) {
        Point screenSize  = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(screenSize );
        return screenSize.y;
    }

    private void findViews(){
       rvItems = findViewById(R.id.rvItems);
       tvAddFolder = findViewById(R.id.tvAddFolder);
       btCancel = findViewById(R.id.btCancel);
       btOK = findViewById(R.id.btOK);
    }

    private void initItemsAdapter(Context context){
        adapter = new SelectFolderAdapter(context);
        adapter.registerAdapterDataObserver(adapterDataObserver);
        rvItems.setLayoutManager(new LinearLayoutManager(context));
        rvItems.setAdapter(adapter);
    }

    private void subscribeViewListeners(){
        tvAddFolder.setOnClickListener(view->{
            SelectFolderChooser.startDirectoryPicker(activity,treeUri->onFolderChose(treeUri));
        });
        btOK.setOnClickListener(view->{
            // Saves what is currently displayed; the dialog closes only after the save completes,
            // and on error it stays open with a toast.
            saveSelectedFolders(adapter.getCurrentList(),()->{
                dismiss();
            });
        });
        btCancel.setOnClickListener(view->{
            dismiss();
        });
    }

    private void loadItems(){
       // Fetched on the IO scheduler and submitted on the main thread, as ListAdapter requires.
       autoUploadRepository.getSourceFolders()
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(data->adapter.submitList(data),
                       throwable -> {handleError(activity,throwable);});
    }

    private void saveSelectedFolders(List<AutoUploadSourceFolder> folders,Action callback){
        // The stored set is fully replaced: andThen starts the save only after deleteAll
        // completes, and a failed delete skips the save.
        autoUploadRepository.deleteAll()
                .andThen(autoUploadRepository.saveSourceFolders(folders))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::execute,throwable -> {handleError(activity,throwable);});
    }

    private void onFolderChose(Uri folderUri) {
        DocumentFile documentFolderChosen = DocumentFile.fromTreeUri(activity, folderUri);

        // Rejected first, before any overlap checks run.
        if (folderShouldNotBeSelected(folderUri)) {

            new SingleMessageDialogWrapper(
                    activity,
                    R.string.empty_string,
                    R.string.auto_upload_this_folder_cannot_be_selected,
                    R.string.ok_btn_title,
                    R.string.empty_string,
                    NullAction.INSTANCE,
                    NullAction.INSTANCE).show();

            return;
        } else if (containsHiddenFolder(folderUri)) {
            new SingleMessageDialogWrapper(
                    activity,
                    R.string.empty_string,
                    R.string.auto_upload_parent_hidden_folder_dialog_message,
                    R.string.ok_btn_title,
                    R.string.empty_string,
                    NullAction.INSTANCE,
                    NullAction.INSTANCE).show();

            return;
        }

        // Tree document ids come from getLastPathSegment, e.g. "primary:DCIM". Picking
        // "primary:DCIM/Camera" while "primary:DCIM" is listed is refused, as decided by
        // UriPathUtils.firstPathIsSubfolderOfSecond.
        if (folderUri.getPath() != null && documentFolderChosen != null) {
            for (DocumentFile item : adapter.getItemsAsDocumentFiles()) {
                String parentId = item.getUri().getLastPathSegment();
                String childId = documentFolderChosen.getUri().getLastPathSegment();
                if (parentAlreadyAdded(parentId, childId)) {
                    new SingleMessageDialogWrapper(
                            activity,
                            R.string.empty_string,
                            R.string.auto_upload_parent_folder_already_added_dialog_message,
                            R.string.ok_btn_title,
                            R.string.empty_string,
                            NullAction.INSTANCE,
                            NullAction.INSTANCE).show();

                    return;
                }
            }

            // Finds listed folders lying inside the chosen one; if any exist, the user confirms
            // replacing them with the parent, and declining does nothing.
            List<DocumentFile> childDocuments = DocumentFileUtil.getFilesPresentedAtFolder(documentFolderChosen, adapter.getItemsAsDocumentFiles());
            int duplicatedItemsCount = childDocuments.size();

            if (!childDocuments.isEmpty())
                AutoUploadDuplicateFoldersDialogWrapper.show(
                        activity,
                        duplicatedItemsCount,
                        () -> removeDuplicationAndAddItem(folderUri, childDocuments),
                        NullAction.INSTANCE);
            else
                addItemToList(folderUri);
        }
    }

    private boolean folderShouldNotBeSelected(Uri uri) {
        // Only providers whose authority contains "storage" pass, for example
        // com.android.externalstorage.documents.
        return !uri.getAuthority().contains("storage");
    }

    private boolean containsHiddenFolder(Uri uri) {
        // A segment starting with a dot anywhere in the decoded path counts, e.g.
        // "primary:.hidden" via ":." or "primary:DCIM/.thumbs" via "/.".
        return uri.getPath() != null && (uri.getPath().contains("/.") || uri.getPath().contains(":."));
    }

    private boolean parentAlreadyAdded(String parentId, String childId) {
        return parentId != null && childId != null && UriPathUtils.firstPathIsSubfolderOfSecond(childId, parentId);
    }

    /**
     * Every listed item matching a child by document id is removed. The chosen folder is then
     * added at the top unless already present, and the new list instance makes ListAdapter apply
     * the diff.
     */
    private void removeDuplicationAndAddItem(Uri folderChosenUri, List<DocumentFile> childs) {
        List<AutoUploadSourceFolder> updatedList = new ArrayList<>(adapter.getCurrentList());

        for (DocumentFile child : childs) {
            Optional<AutoUploadSourceFolder> opt = findItem(child.getUri(), updatedList);
            if (opt.isPresent()) {
                updatedList.remove(opt.get());
            }
        }

        DocumentFile file = DocumentFile.fromTreeUri(activity, folderChosenUri);
        if (!findItem(folderChosenUri, updatedList).isPresent() && file != null) {
            updatedList.add(0, new AutoUploadSourceFolder(
                    folderChosenUri.toString(),
                    Optional.ofNullable(file.getName()).orElse(""),
                    System.currentTimeMillis()));
        }

        adapter.submitList(updatedList);
    }

    private void addItemToList(Uri uri) {
        List<AutoUploadSourceFolder> updated = new ArrayList<>(adapter.getCurrentList());

        // Already-listed folders are not duplicated; the copy is still submitted unchanged.
        if (!findItem(uri, updated).isPresent()) {
            DocumentFile file = DocumentFile.fromTreeUri(activity, uri);
            if (file != null)
                updated.add(0, new AutoUploadSourceFolder(
                        uri.toString(),
                        Optional.ofNullable(file.getName()).orElse(""),
                        System.currentTimeMillis()));
        }

        adapter.submitList(updated);
    }

    /**
     * Matches on the last path segment (the document id) only, ignoring authority and the rest of
     * the URI, and returns the first hit.
     */
    private Optional<AutoUploadSourceFolder> findItem(Uri folderUri, List<AutoUploadSourceFolder> items) {
        return Stream.of(items).filter(item -> {
            Uri itemUri = Uri.parse(item.getFolderUri());
            return Objects.equals(itemUri.getLastPathSegment(), folderUri.getLastPathSegment());
        }).findFirst();
    }

    /**
     * Logs the stack trace and shows a generic bottom toast; the dialog and list are left as they
     * were.
     */
    private void handleError(Context context, Throwable throwable) {
        throwable.printStackTrace();
        messageBuilderFactory.create()
                .setText(R.string.unknown_exception)
                .build(context)
                .show();
    }
}
