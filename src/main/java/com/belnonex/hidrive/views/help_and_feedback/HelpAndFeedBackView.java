/*
 * Navigation view that hosts the help-and-feedback list and carries out what its presenter asks:
 * filling the RecyclerView, showing URLs in custom tabs and composing feedback emails.
 * Construction first injects the fields with RoboGuice, then checks that the container is both a
 * BaseSpyableActivity and a HelpAndFeedBackContainer, then inflates the layout and creates the
 * presenter. On start it notifies the container, lets the presenter supply the items and
 * subscribes the upload message manager, and on stop it undoes the presenter step and the
 * subscription. Row taps go to both the presenter and the event tracker.
 */
package com.belnonex.hidrive.views.help_and_feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.view.LeafNavigationView;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.utils.WebViewUtils;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;

import java.util.List;

import roboguice.RoboGuice;

class HelpAndFeedBackView extends LeafNavigationView implements NavigateBackClickListener, HelpAndFeedBack.View {

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    @Inject
    private UploadMessageManager uploadMessageManager;

    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    @Inject
    private HelpAndFeedBackViewEventTracker eventTracker;

    private HelpAndFeedBackContainer helpAndFeedBackContainer;
    private BaseSpyableActivity activity;
    private RecyclerView recyclerView;
    private HelpAndFeedBack.Presenter presenter;

    public HelpAndFeedBackView(Context context, Object data, NavigationViewContainer container, NavigationView parentView) {
        super(context, data, container, parentView);

        // Injection runs first because the lifecycle methods and the click handling rely on the
        // @Inject fields.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
        initContainer();
        init();
    }

    /**
     * Both types are checked up front, so a wrong container fails at construction with
     * InterfaceNotImplementedException; the same container object must implement both types.
     */
    private void initContainer() {
        if (!(getContainer() instanceof BaseSpyableActivity)){
            throw new InterfaceNotImplementedException(getContainer(), BaseSpyableActivity.class);
        }
        activity = (BaseSpyableActivity) getContainer();

        if (!(getContainer() instanceof HelpAndFeedBackContainer)){
            throw new InterfaceNotImplementedException(getContainer(), HelpAndFeedBackContainer.class);
        }
        helpAndFeedBackContainer = (HelpAndFeedBackContainer) getContainer();
    }

    private void init() {
        inflate(getContext(), R.layout.view_help_and_feed_back, this);
        recyclerView = findViewById(com.belnonex.hidrive.core.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // setItems, which the presenter calls on start, writes to recyclerView, so the presenter
        // is created only after inflation has found it.
        presenter = new HelpAndFeedBackPresenter(getContext(), this);
    }

    @Override
    protected void doOnStart() {
        super.doOnStart();
        helpAndFeedBackContainer.onHelpAndFeedBackContentChanged();
        presenter.onViewStarted();
        subscribeOnMessageManager();
    }

    @Override
    protected void doOnStop() {
        // The order mirrors doOnStart: there the base class starts first, and here the presenter
        // and subscription are released before the base class stops.
        presenter.onViewStopped();
        unsubscribeFromMessageManager();
        super.doOnStop();
    }

    private Action onUploadNotificationClickAction = new Action() {
        @Override
        public void execute() {
            helpAndFeedBackContainer.showUploadScreen();
        }
    };

    /**
     * Gives the upload message manager this activity and a tap action that asks the container to
     * show the upload screen, then subscribes the manager to the progress service that
     * FilesLoadingModel supplies.
     */
    private void subscribeOnMessageManager() {
        uploadMessageManager.setActivity(activity);
        uploadMessageManager.setOnUploadClickAction(onUploadNotificationClickAction);
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService service) {
                service.subscribeView(uploadMessageManager);
            }
        });
    }

    /**
     * Undoes each step of subscribeOnMessageManager, using the same manager instance.
     */
    private void unsubscribeFromMessageManager() {
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService service) {
                service.unsubscribeView(uploadMessageManager);
            }
        });
    }

    @Override
    public boolean onNavigateBackClicked() {
        // The container decides what going back means, and this view reports every back press as
        // handled.
        helpAndFeedBackContainer.onHelpAndFeedBackNavigateBack();
        return true;
    }

    private final ParamAction<HelpAndFeedBackInfo> onItemClickedAction = new ParamAction<HelpAndFeedBackInfo>() {
        @Override
        public void execute(HelpAndFeedBackInfo itemInfo) {
            // The presenter acts first and the tracker records the tap second; this happens for
            // every entry, including the version entry whose action does nothing.
            presenter.onItemClicked(itemInfo);
            eventTracker.onItemClicked(itemInfo);
        }
    };

    @Override
    public void setItems(List<HelpAndFeedBackInfo> itemsInfo) {
        // Each call installs a new adapter, replacing any earlier list instead of updating it.
        recyclerView.setAdapter(new HelpAndFeedBackAdapter(itemsInfo, onItemClickedAction));
    }

    @Override
    public void showWebView(String title, String url) {
        WebViewUtils.displayInCustomTabs(getContext(), title, url);
    }

    @Override
    public void sendEmail(String email, String subject) {
        // ACTION_SENDTO with a bare mailto: URI limits the matches to email apps; EXTRA_EMAIL
        // takes its address as a String array.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Starting an intent that no activity can handle would throw ActivityNotFoundException, so
        // that case shows a message that no email app is installed.
        if(emailIntent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(emailIntent);
        }else{
            messageBuilderFactory.create()
                    .setText(getContext().getString(R.string.no_installed_email_apps))
                    .build(getContext())
                    .show();
        }
    }
}
