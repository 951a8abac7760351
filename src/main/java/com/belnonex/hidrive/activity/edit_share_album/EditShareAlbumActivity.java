/*
 * Screen for choosing an album's visibility (hidden, private or public) that hands the choice back
 * to the screen that opened it. A caller starts it with createIntent, and onCreate reads the album
 * back to build a presenter around a model that also holds the injected update-gateway factory and
 * share-link controller. Each option tap is tracked and then forwarded to the presenter. The
 * presenter drives the screen back through the View setters, progress and error methods. It
 * finishes through closeWithResult or close, whose outcome the caller decodes with parseResult.
 */
package com.belnonex.hidrive.activity.edit_share_album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.edit_share_album.mvp.EditShareAlbum;
import com.belnonex.hidrive.activity.edit_share_album.mvp.EditShareAlbumModel;
import com.belnonex.hidrive.activity.edit_share_album.mvp.EditStateAlbumPresenter;
import com.belnonex.hidrive.activity.edit_share_album.mvp.null_objects.NullEditShareAlbumPresenter;
import com.belnonex.hidrive.api.himedia.bll.update_album.UpdateAlbumGatewayGatewayFactory;
import com.belnonex.hidrive.base.BlockableActivity;
import com.belnonex.hidrive.bll.sharelink.AlbumShareLinkController;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.views.LockProgressDialog;
import com.belnonex.hidrive.views.album.edit_share_album.EditShareAlbumItemView;
import com.belnonex.hidrive.views.progress_bar_type.ProgressBarType;

public class EditShareAlbumActivity extends BlockableActivity implements EditShareAlbum.View {

    private static final String EXTRA_ALBUM = "EXTRA_ALBUM";
    private static final String RESULT_ALBUM = "RESULT_ALBUM";

    private EditShareAlbumItemView hiddenAlbum;
    private EditShareAlbumItemView privateAlbum;
    private EditShareAlbumItemView publicAlbum;

    private TextView title;

    private View cancel;
    private View confirm;

    /**
     * Starts as a null-object presenter so that calls made before onCreate replaces it do nothing
     * instead of failing.
     */
    private EditShareAlbum.Presenter presenter = new NullEditShareAlbumPresenter();

    @Inject
    private AlbumShareLinkController albumSharelinkController;

    @Inject
    private EditShareAlbumEventTracker editShareAlbumEventTracker;

    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    private final LockProgressDialog lockProgressDialog = new LockProgressDialog();

    @Inject
    private UpdateAlbumGatewayGatewayFactory updateAlbumGatewayGatewayFactory;

    /**
     * The album is stored under EXTRA_ALBUM, the same key parseExtra reads in onCreate.
     */
    public static Intent createIntent(Context context, Album album) {
        Intent intent = new Intent(context, EditShareAlbumActivity.class);
        intent.putExtra(EXTRA_ALBUM, album);
        return intent;
    }

    /**
     * The extra is cast and passed on without a null check, so a missing extra reaches the action
     * as a null album.
     */
    private static void parseExtra(@NonNull Intent data, @NonNull ParamAction<Album> action) {
        action.execute((Album) data.getSerializableExtra(EXTRA_ALBUM));
    }

    private static Intent createResult(Album album) {
        Intent data = new Intent();
        data.putExtra(RESULT_ALBUM, album);
        return data;
    }

    /**
     * Any result code other than RESULT_OK, including the RESULT_CANCELED set by close, runs
     * onCancelled, and data is only read on RESULT_OK. For example, closeWithResult sets RESULT_OK
     * with the album under RESULT_ALBUM, so action receives that album.
     */
    public static void parseResult(int result, Intent data, @NonNull ParamAction<Album> action, @NonNull Action onCancelled) {
        if (result == RESULT_OK) {
            action.execute((Album) data.getSerializableExtra(RESULT_ALBUM));
        } else {
            onCancelled.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_share_album);
        parseExtra(getIntent(), new ParamAction<Album>() {
            @Override
            public void execute(Album param) {
                // The injected fields are used here, so injection must already have happened by
                // the time onCreate reaches this line.
                presenter = new EditStateAlbumPresenter(new EditShareAlbumModel(param, updateAlbumGatewayGatewayFactory, albumSharelinkController));
            }
        });
        // The views are looked up before the presenter is attached and started, because the View
        // methods it may call (setTitle, setHiddenAlbum and others) dereference these fields.
        findViews();
        setupListeners();
        // The presenter must be built from the extra before it gets its view and onCreate, or
        // those calls would go to the null-object presenter.
        presenter.setView(this);
        presenter.onCreate();

        WindowWrapper windowWrapper = new WindowWrapper(getWindow());
        windowWrapper.setStatusBarColor(ContextCompat.getColor(this, R.color.accent_dark_color));
        windowWrapper.preventTapjackingVulnerability();
    }

    private void findViews() {
        title = (TextView) findViewById(R.id.stvHeader);

        cancel = findViewById(R.id.close_btn);
        confirm = findViewById(R.id.stv_ok_btn);

        hiddenAlbum = (EditShareAlbumItemView) findViewById(R.id.hiddenAlbum);
        privateAlbum = (EditShareAlbumItemView) findViewById(R.id.privateAlbum);
        publicAlbum = (EditShareAlbumItemView) findViewById(R.id.publicAlbum);
    }

    private void setupListeners() {
        setActiveStatusListener(hiddenAlbum, new Action() {
            @Override
            public void execute() {
                editShareAlbumEventTracker.trackHidden();
                presenter.onHiddenClicked();
            }
        });

        setActiveStatusListener(privateAlbum, new Action() {
            @Override
            public void execute() {
                editShareAlbumEventTracker.trackPrivate();
                presenter.onPrivateClicked();
            }
        });

        setActiveStatusListener(publicAlbum, new Action() {
            @Override
            public void execute() {
                editShareAlbumEventTracker.trackPublic();
                presenter.onPublicClicked();
            }

        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onConfirmClicked();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCancelClicked();
            }
        });
    }

    /**
     * Both a plain click and the item's own active-change callback run the same action, and the
     * new isActive value is ignored. So any toggle is reported to the tracker and presenter as a
     * tap on that option, whichever way it switched.
     */
    private void setActiveStatusListener(EditShareAlbumItemView view, final Action action) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.execute();
            }
        });
        view.setActiveChangeAction(new ParamAction<Boolean>() {
            @Override
            public void execute(Boolean isActive) {
                action.execute();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The presenter is told first and then loses its view, so it cannot call back into an
        // activity that is being destroyed.
        presenter.onDestroy();
        presenter.setView(null);
        super.onDestroy();
    }

    private void showMessage(String messageText) {
        messageBuilderFactory.create().setText(messageText).build(this).show();

    }

    @Override
    public void setTitle(final String text) {
        // The given text is inserted into the edit_album_visibility_title format string, not shown
        // as is.
        title.setText(getString(R.string.edit_album_visibility_title, text));
    }

    @Override
    public void setHiddenAlbum(boolean state) {
        hiddenAlbum.setState(state);
    }

    @Override
    public void setPrivateAlbum(boolean state) {
        privateAlbum.setState(state);
    }

    @Override
    public void setPublicAlbum(boolean state) {
        publicAlbum.setState(state);
    }


    @Override
    public void showProgress() {
        // Uses the default bar type; hideProgress stops the same dialog instance.
        lockProgressDialog.start(this, ProgressBarType.DEFAULT);
    }

    @Override
    public void hideProgress() {
        lockProgressDialog.stop();
    }

    @Override
    public void closeWithResult(Album album) {
        // The album is returned under RESULT_ALBUM with RESULT_OK, which is the key and code that
        // parseResult checks.
        editShareAlbumEventTracker.trackOk();
        setResult(RESULT_OK, createResult(album));
        finish();
    }

    @Override
    public void showUpdateAlbumError() {
        showMessage(getString(R.string.album_update_error));
    }

    @Override
    public void showCreateLinkForAlbumError() {
        showMessage(getString(R.string.album_link_creation_error));
    }

    @Override
    public void close() {
        // No data intent is attached, so the caller's parseResult takes the onCancelled branch.
        editShareAlbumEventTracker.trackCancel();
        setResult(RESULT_CANCELED);
        finish();
    }

}
