/*
 * Drives the share flow on a real file, then reads the share links back from the server through
 * the app's own API client. The order matters. The file is written before SignedInApp starts, so
 * the first listing shows it. The share action makes exactly one link, and the edit dialog must
 * change that link rather than add a second one. choose and the password dialog work on the edit
 * dialog's views directly, and after each step the host settles so that the app's background work
 * returns to the main thread before the next check.
 */
package com.belnonex.hidrive.views.share_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.MainScreenTaps;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinksGatewayFactory;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.views.share_edit.spinner.ShareSpinner;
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
 * Edit a share link: from the share sheet of a file (FILES tab, share action), "Edit link" opens
 * the edit dialog; the validity (7 days), the download limit (10) and a password set there are
 * stored on the server once OK is pressed.
 */
@RunWith(AppTestRunner.class)
public class EditShareLinkDialogTest {

    /**
     * Seconds in a day, 86400. Seven days therefore come to 604800.
     */
    private static final long DAY = 24 * 60 * 60;

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void ttlPasswordAndDownloadLimitSetInTheDialogAreStoredOnTheServer() throws Exception {
        Path home = SignedInApp.home(server);
        // Writes the file before SignedInApp is created, so it is already in the home folder when
        // the FILES listing loads.
        Files.write(home.resolve("report.txt"), new byte[]{1, 2, 3});
        SignedInApp app = new SignedInApp();
        // Each settle runs the main looper in thirty 100 ms steps. Four of them give the startup
        // and the listing time to finish.
        app.host.settle(4);

        MainScreenTaps.longTap(app.main, "report.txt");
        app.host.settle(1);
        MainScreenTaps.barAction(app.main, ToolbarItemType.SOCIAL_SHARE, app.main.getString(R.string.more_menu_share));
        app.host.settle(3);
        // Sharing creates exactly one link. The same count after OK shows that the edit changed
        // this link.
        assertEquals(1, linksOnServer(app).size());

        // Looks for the dialog that offers the "Edit link" entry, then taps that entry inside it.
        MainScreenTaps.tap(MainScreenTaps.dialogOffering(app.main.getString(R.string.edit_link)), app.main.getString(R.string.edit_link));
        app.host.settle(3);
        EditShareLinkDialogView edit = editDialog();
        MainScreenTaps.frames(app.main);
        app.host.settle(2);

        // Values are matched by their label text, so "7" must be one of the validity spinner's
        // entries.
        choose(app, edit.findViewById(R.id.validity_share_spinner), "7");
        choose(app, edit.findViewById(R.id.download_share_spinner), "10");
        edit.findViewById(R.id.containerPassword).performClick();
        app.host.settle(1);
        // Tapping the password row opens a separate AlertDialog. Its first EditText takes the
        // password.
        AlertDialog password = MainScreenTaps.dialog();
        AppHost.find(password.getWindow().getDecorView(), EditText.class).setText("secret77");
        MainScreenTaps.press(password, AlertDialog.BUTTON_POSITIVE);
        app.host.settle(1);
        edit.findViewById(R.id.stv_ok_btn).performClick();
        app.host.settle(3);

        List<ShareLinkEntity> links = linksOnServer(app);
        // Still exactly one link. An edit that added a link instead of changing it would give two.
        assertEquals(1, links.size());
        ShareLinkEntity link = links.get(0);
        // Allows up to two minutes to pass between the save and the read. 7 * DAY - 120 = 604680,
        // so any value from 604681 to 604800 is accepted. The actual value appears as the failure
        // message.
        assertTrue(String.valueOf(link.getTimeToLiveInSeconds()),
                link.getTimeToLiveInSeconds() > 7 * DAY - 120 && link.getTimeToLiveInSeconds() <= 7 * DAY);
        assertEquals(10, link.getDownloadMaxCount());
        assertTrue(link.hasPasswordProtection());
        assertEquals("secret77", link.getPassword());
        // Fails with the message "still open" if the dialog's view is still attached after OK.
        assertTrue("the edit dialog is still open", !edit.isAttachedToWindow());
    }

    /** Picks the value in the dropdown of the dialog's spinner, as the dropdown's tap does. */
    private static void choose(SignedInApp app, View shareSpinner, String value) {
        Spinner spinner = AppHost.find(shareSpinner, Spinner.class);
        // Stays at -1 when no entry matches. Because the loop does not stop at a match, a label
        // listed twice resolves to its last position.
        int position = -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Compares the label with equals, so only an adapter item that is a String equal to
            // the value can match.
            if (value.equals(spinner.getAdapter().getItem(i))) position = i;
        }
        assertTrue(value + " not offered", position >= 0);
        spinner.setSelection(position);
        app.host.settle(1);
        // The ShareSpinner must report the picked label as a number, for example "10" as 10L,
        // after the selection has settled.
        assertEquals(Long.parseLong(value), ((ShareSpinner) shareSpinner).getCurrentItem());
    }

    /**
     * Returns the first dialog that is still showing and contains an EditShareLinkDialogView.
     * Closed dialogs stay in getShownDialogs, which is why isShowing is checked.
     */
    private static EditShareLinkDialogView editDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                EditShareLinkDialogView view = AppHost.find(dialog.getWindow().getDecorView(), EditShareLinkDialogView.class);
                if (view != null) return view;
            }
        }
        throw new AssertionError("no edit dialog shown");
    }

    private static List<ShareLinkEntity> linksOnServer(SignedInApp app) {
        // Uses the ApiClientWrapper bound with @Default in the app's RoboGuice injector, so the
        // read goes to the same server the app writes to.
        ApiClientWrapper api = RoboGuice.getInjector(app.app).getInstance(Key.get(ApiClientWrapper.class, Default.class));
        // Blocks for the gateway's first emission and returns the list of links it carries.
        return new GetShareLinksGatewayFactory(api).create().execute().blockingFirst().getResult();
    }
}
