package com.belnonex.hidrive.views.entity_view.screen.share;

import static com.belnonex.hidrive.activity.MainScreenTaps.frames;
import static com.belnonex.hidrive.activity.MainScreenTaps.longTap;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.belnonex.hidrive.activity.MainScreenTaps;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinksGatewayFactory;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.views.contextbar.ContextActionBar;
import com.google.inject.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Share links through the main screen: a file selected in the FILES tab gets a link from the
 * select-mode bar's share action (the share sheet shows it, and its "Send link" hands it to a mail
 * app), the SHARE tab lists the link, and
 * deleting the link there (delete, then "Delete link") removes it on the server.
 */
@RunWith(AppTestRunner.class)
public class ShareTabTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aLinkMadeFromTheFilesTabIsSentByMailListedAndRemovedInTheShareTab() throws Exception {
        Path home = SignedInApp.home(server);
        Files.write(home.resolve("report.txt"), new byte[]{1, 2, 3});
        SignedInApp app = new SignedInApp();
        app.host.settle(4);

        longTap(app.main, "report.txt");
        app.host.settle();
        bar(app).findToolbarItemView(ToolbarItemType.SOCIAL_SHARE).performClick();
        app.host.settle(3);

        List<ShareLinkEntity> links = linksOnServer(app);
        assertEquals(1, links.size());
        assertTrue(links.get(0).getPath(), links.get(0).getPath().endsWith("/report.txt"));
        // "Send link" closes the sheet and offers the link to the mail apps through the system's
        // chooser (which the device has; the app checks that something takes the intent).
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(app.app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choosing = new IntentFilter(Intent.ACTION_CHOOSER);
        choosing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.app.getPackageManager()).addIntentFilterForActivity(chooser, choosing);
        String sendLink = app.main.getString(com.belnonex.hidrive.R.string.send_link);
        tap(MainScreenTaps.dialogOffering(sendLink), sendLink);
        app.host.settle();
        Intent mail = shadowOf(app.main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(links.get(0).getDownloadUri(), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(app.main.getSupportFragmentManager().findFragmentByTag("bottomSheetDialogFragment"));

        // The navigation panel's SHARE item; the tab switch ends with the next frame drawn.
        tap(app.main, app.main.getString(com.belnonex.hidrive.R.string.share_files));
        frames(app.main);
        app.host.settle(4);
        assertTrue(AppHost.visibleTexts(app.main).toString(), AppHost.visibleTexts(app.main).contains("report.txt"));
        longTap(app.main, "report.txt");
        app.host.settle();
        bar(app).findToolbarItemView(ToolbarItemType.MORE).performClick();
        tap(frontWindow(), app.main.getString(com.belnonex.hidrive.R.string.delete));
        app.host.settle();
        ListView choices = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && choices == null) choices = AppHost.find(dialog.getWindow().getDecorView(), ListView.class);
        }
        assertNotNull("no delete choice shown", choices);
        assertEquals(app.main.getString(com.belnonex.hidrive.R.string.delete_link), choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0); // the link, not the file
        app.host.settle(3);

        assertTrue(linksOnServer(app).isEmpty());
        assertTrue(Files.exists(home.resolve("report.txt")));
    }

    private static List<ShareLinkEntity> linksOnServer(SignedInApp app) {
        ApiClientWrapper api = RoboGuice.getInjector(app.app).getInstance(Key.get(ApiClientWrapper.class, Default.class));
        return new GetShareLinksGatewayFactory(api).create().execute().blockingFirst().getResult();
    }

    private static ContextActionBar bar(SignedInApp app) {
        return AppHost.find(app.main.getWindow().getDecorView(), ContextActionBar.class);
    }

    /** The window shown last (here the bar's more menu). */
    private static View frontWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }
}
