/*
 * Drives one share from another app through every screen it passes and checks that the same bytes
 * end up in the user's folder on the server. The test first signs in without the login screen: it
 * answers the login page, exchanges the returned code for tokens and saves the alias. It then
 * writes a file and starts the receiver with it. Each follow call returns the activity that the
 * previous front one started, and the two helpers find a label and tap it between those calls. The
 * upload runs asynchronously, so the final check polls the server's disk before comparing
 * contents.
 */
package com.belnonex.hidrive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.clipboard.RemoteChooserActivity;
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.core.login.interfaces.ILoginSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import launcher.AppHost;
import launcher.AppTestRunner;
import launcher.LoginHost;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * A file shared from another app: HidriveReceiverActivity takes the ACTION_SEND, the user picks
 * "my files" and a folder there, and the file is uploaded into that folder through the queue.
 */
@RunWith(AppTestRunner.class)
public class SharedFileUploadTest {

    /**
     * The rule runs the server for this test; server.get().getFolder() is the directory where it
     * keeps the users' files.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The host starts activities and hands back, one follow at a time, each activity the front one
     * starts, so follow calls must match the screens in order.
     */
    private final AppHost host = new AppHost();

    @Test
    public void aSharedFileIsUploadedIntoTheFolderPicked() throws Exception {
        // LoginHost answers the login page as the user granting access and returns the redirect
        // URL; its "code" parameter is exchanged for tokens, and blockingFirst waits for the first
        // token emitted.
        String loginUrl = RoboGuice.getInjector(app).getInstance(ILoginSettings.class).getLoginUrl();
        String redirect = LoginHost.answer(loginUrl, StandInServerRule.USER, StandInServerRule.PASSWORD, LoginHost.Answer.GRANT);
        TokenEntity token = RoboGuice.getInjector(app).getInstance(LoginTokenResolver.class)
                .resolve(Uri.parse(redirect).getQueryParameter("code")).blockingFirst();
        // What the login screen keeps of the account on success: its folders are named after it.
        PreferenceSettingsManager.saveUsername(token.getAlias());
        // The home path is built from the same user constant that signs in, so the uploaded file
        // is looked for where the server stores that account's files.
        Path home = server.get().getFolder().resolve("root/users/" + StandInServerRule.USER);
        // The file's name is reused below to find the uploaded copy in home.
        File shared = new File(app.getExternalCacheDir(), "notes from the other app.txt");
        Files.write(shared.toPath(), "shared text".getBytes(StandardCharsets.UTF_8));

        // setClass sends the share straight to the receiver, so intent resolution does not choose
        // the target.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setClass(app, HidriveReceiverActivity.class)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        host.start(send);
        Activity chooser = host.follow();
        assertTrue(chooser instanceof RemoteChooserActivity);
        // Choosing the all-files entry in the chooser must start the folder picker; the next
        // assertion fails if any other screen comes up.
        click(chooser, app.getString(R.string.all_files));
        Activity picker = host.follow();
        assertTrue(picker instanceof RemoteTargetOperationsActivity);
        // Upload is tapped without opening any folder, and the file is expected directly in home.
        click(picker, app.getString(R.string.upload));
        // This follow only moves the host past the picker; the activity it returns is not used.
        host.follow();

        // The server writes the file as its bytes come in.
        AppHost.waitFor(() -> home.resolve(shared.getName()).toFile().length() == shared.length());
        assertEquals("shared text", new String(Files.readAllBytes(home.resolve(shared.getName())), StandardCharsets.UTF_8));
    }

    /**
     * Taps the first view that shows the text, or the nearest clickable ancestor of that view. The
     * climb stops with null at the root, whose parent is not a View. The assertion fails when no
     * view shows the text, or when performClick reports that no click listener ran. Settling
     * afterwards lets the started activity exist before follow is called.
     */
    private void click(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue("nothing to tap shows " + text, view != null && view.performClick());
        host.settle();
    }

    /**
     * Searches depth-first in child order and returns the first match or null. contentEquals
     * compares only the characters of the CharSequence, so styled text matches its plain string.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
