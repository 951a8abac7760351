/*
 * Shows a full-screen chooser that lists destination items for copying, moving or importing files
 * and returns the picked ChooserItemType to the caller. A caller builds the launch intent with one
 * of the static factories, which packs a ChooserBundle holding the first file, the file count and
 * two title resource ids. The activity reads that bundle back to set the header and to create the
 * presenter. The presenter then drives the screen through the RemotePickerChooser.View callbacks,
 * and the caller unpacks the result with parseActivityResult.
 */
package com.belnonex.hidrive.activity.clipboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.db.room.annotation.FilesDatabase;
import com.belnonex.hidrive.db.room.cache.UserRootFolderDatabaseManager;
import com.belnonex.hidrive.views.LockProgressDialog;
import com.belnonex.hidrive.views.copy.ChooserItemView;
import com.belnonex.hidrive.views.entity_view.screen.chooser.ChooserItemType;
import com.belnonex.hidrive.views.entity_view.screen.chooser.ClipboardChooserModel;
import com.belnonex.hidrive.views.entity_view.screen.chooser.RemotePickerChooser;
import com.belnonex.hidrive.views.entity_view.screen.chooser.RemotePickerChooserPresenter;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class RemoteChooserActivity extends BaseSpyableActivity implements RemotePickerChooser.View {
    /**
     * Result extra key: closeViewWithResult stores the chosen ChooserItemType under it and
     * parseActivityResult reads it back.
     */
    private static final String CHOOSE_PATH = "CHOOSE_PATH";
    /**
     * Key of the ChooserBundle, used both in the launch intent and in the saved instance state.
     */
    private final static String CHOOSER_BUNDLE = "CHOOSER_BUNDLE";

    private TextView headerTv;
    private ViewGroup itemsContainer;
    /**
     * Holds the root-folder database subscription started in onCreate; it is disposed in
     * onDestroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Created only when a ChooserBundle is found, either in onCreate on a fresh start or in
     * onRestoreInstanceState after recreation.
     */
    private RemotePickerChooser.Presenter presenter;
    private LockProgressDialog lockProgressDialog = new LockProgressDialog();

    @Inject
    private UserRootFolderDatabaseManager userRootFolderDatabaseManager;

    @Inject
    @FilesDatabase
    private Scheduler databaseScheduler;

    /**
     * Passed to every ChooserItemView, so a tap on any item reaches the presenter together with
     * that item's type.
     */
    private final ParamAction<ChooserItemType> paramAction = new ParamAction<ChooserItemType>() {
        @Override
        public void execute(ChooserItemType chooserItemType) {
            presenter.onItemClicked(chooserItemType);
        }
    };

    private final View.OnClickListener closeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onCloseClicked();
        }
    };

    public static Intent createCopyChooserIntent(Context context, List<FileInfo> files) {
        return createChooserIntent(context, files, R.string.copy, R.string.copy_multiple_title);
    }

    public static Intent createMoveChooserIntent(Context context, List<FileInfo> fileInfos) {
        return createChooserIntent(context, fileInfos, R.string.move, R.string.move_multiple_title);
    }

    public static Intent createChooseFolderIntent(Context context, List<FileInfo> files) {
        return createChooserIntent(context, files, R.string.import_single_item, R.string.import_multiple_items);
    }

    private static Intent createChooserIntent(Context context, List<FileInfo> fileInfos, int singleTitle,
                                              int multipleTitle) {
        // Only the first file and the count travel in the bundle. The list must not be empty,
        // since get(0) throws on an empty list.
        ChooserBundle chooserBundle = new ChooserBundle(fileInfos.get(0), fileInfos.size(), singleTitle, multipleTitle);
        return new Intent(context, RemoteChooserActivity.class).putExtra(CHOOSER_BUNDLE, chooserBundle);
    }


    /**
     * Returns null when the intent carries no bundle, which leaves the screen without a header
     * text and without a presenter.
     */
    private ChooserBundle parseIncomingIntent(Intent intent) {
        if (intent.hasExtra(CHOOSER_BUNDLE)) {
            return (ChooserBundle) intent.getSerializableExtra(CHOOSER_BUNDLE);
        }
        return null;
    }

    /**
     * Used by the calling activity. It runs chooseActionType with the chosen item only when the
     * result is RESULT_OK and holds a CHOOSE_PATH extra; a cancelled result, or one without that
     * extra, does nothing.
     */
    public static void parseActivityResult(Intent data, int resultCode, ParamAction<ChooserItemType> chooseActionType) {
        if (resultCode != RESULT_OK) return;
        if (!data.hasExtra(CHOOSE_PATH)) return;

        chooseActionType.execute((ChooserItemType) data.getSerializableExtra(CHOOSE_PATH));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_chooser);
        configureView();

        // On recreation this branch is skipped. onRestoreInstanceState, which runs after onCreate,
        // then sets the header and builds a new presenter from the saved bundle.
        if (savedInstanceState == null) {
            ChooserBundle chooserBundle = parseIncomingIntent(getIntent());
            if (chooserBundle!=null) {
                updateHeader(chooserBundle);
                configurePresenter();
            }
        }
        configureCloseButton();

        WindowWrapper windowWrapper = new WindowWrapper(getWindow());
        windowWrapper.setStatusBarColor(
                ContextCompat.getColor(this, R.color.remote_chooser_activity_status_bar_color));
        windowWrapper.preventTapjackingVulnerability();

        // Creates the user's root folder in the files database on databaseScheduler. Completion is
        // ignored and any error is only printed.
        compositeDisposable.add(userRootFolderDatabaseManager.createRootFolderForUser()
                .subscribeOn(databaseScheduler)
                .subscribe(() -> {
                }, Throwable::printStackTrace));
    }

    private void configureView() {
        headerTv = findViewById(R.id.stvHeader);
        itemsContainer = findViewById(R.id.llContent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the bundle read again from the launching intent, so the saved value is null if
        // that intent had none.
        ChooserBundle chooserBundle = parseIncomingIntent(getIntent());
        outState.putSerializable(CHOOSER_BUNDLE, chooserBundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        ChooserBundle chooserBundle = (ChooserBundle) state.getSerializable(CHOOSER_BUNDLE);
        if (chooserBundle!=null) {
            updateHeader(chooserBundle);
            configurePresenter();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes the database work before the presenter is told that the view is gone.
        compositeDisposable.dispose();
        presenter.onViewDestroyed();
        super.onDestroy();
    }

    private void configurePresenter() {
        presenter = new RemotePickerChooserPresenter(this,
                new ClipboardChooserModel(getApplicationContext()));
        presenter.onViewCreated();
    }

    private void updateHeader(ChooserBundle chooserBundle) {
        if (headerTv != null)
            headerTv.setText(createTitleFactory(this, chooserBundle).create(this));
    }

    private static TitleFactory createTitleFactory(Context context, ChooserBundle chooserBundle) {
        // Picks the title by file count. For example, filesCount 3 gives a
        // MultipleFilesSelectedTitleFactory built from multipleTitle and 3, while filesCount 1
        // needs firstFile to be present or the method throws.
        switch (chooserBundle.filesCount) {
            case 0:
                return new EmptyTitleFactory();

            case 1:
                if (chooserBundle.firstFile.isPresent())
                    return new SingleFileSelectedTitleFactory(
                            context, chooserBundle.singleTitle, chooserBundle.firstFile.get());
                throw new RuntimeException("ChooserBundle contains illegal arguments combination(filesCount=1 but firstFile is absent)");
            default:
                return new MultipleFilesSelectedTitleFactory(chooserBundle.multipleTitle, chooserBundle.filesCount);

        }
    }

    @Override
    public void setChooseItems(List<ChooserItemType> chooseItemTypes) {
        // Clears earlier items first, so repeated calls replace the list instead of appending to
        // it.
        removeChooseItems();
        for (ChooserItemType itemType : chooseItemTypes) {
            itemsContainer.addView(new ChooserItemView(this, itemType, paramAction));
        }
    }

    private void removeChooseItems() {
        // Walks backwards so that removing a child does not shift the indexes still to be visited.
        // Children that are not ChooserItemView stay in the container.
        for (int i = itemsContainer.getChildCount() - 1; i >= 0; --i) {
            View view = itemsContainer.getChildAt(i);
            if (view instanceof ChooserItemView) {
                itemsContainer.removeViewAt(i);
            }
        }
    }

    @Override
    public void closeViewWithResult(ChooserItemType result) {
        // The result is set before finish so that it is delivered to the caller.
        setResult(RESULT_OK, createResultIntent(result));
        finish();
    }

    private Intent createResultIntent(ChooserItemType result) {
        return new Intent().putExtra(CHOOSE_PATH, result);
    }

    @Override
    public void closeViewWithoutResult() {
        // Reported as RESULT_CANCELED, which parseActivityResult ignores.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void showProgress() {
        // Shows the locking progress dialog with an empty message.
        lockProgressDialog.start(this, getString(R.string.empty_string));
    }

    @Override
    public void hideProgress() {
        lockProgressDialog.stop();
    }

    private void configureCloseButton() {
        findViewById(R.id.close_btn).setOnClickListener(closeOnClickListener);
    }

    /**
     * A forced logout closes this screen too.
     */
    @Override
    protected boolean canLogout() {
        return true;
    }
}
