package com.belnonex.hidrive.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.core.login.interfaces.ILoginSettings;
import com.belnonex.hidrive.views.entity_view.screen.search.query.Source;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import launcher.AppHost;
import launcher.AppTestRunner;
import launcher.LoginHost;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Search in my files from the search screen: the pattern typed and submitted in the search bar
 * lists the matching files and folders below the searched folder, and nothing else.
 */
@RunWith(AppTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    @Test
    public void aSubmittedPatternListsTheMatchingFiles() throws Exception {
        String home = "root/users/" + StandInServerRule.USER;
        Path homeFolder = server.get().getFolder().resolve(home);
        Files.createDirectories(homeFolder.resolve("Invoices/2024"));
        Files.write(homeFolder.resolve("Invoices/2024/invoice-march.pdf"), new byte[]{1});
        Files.write(homeFolder.resolve("holiday.jpg"), new byte[]{2});
        signIn();

        Activity search = host.start(SearchActivity.createSearchActivityIntent(app, new Source(Source.Type.FILES, home)));
        EditText input = search.findViewById(R.id.tvSearchInput);
        input.setText("invoice");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();

        List<String> texts = AppHost.visibleTexts(search);
        assertTrue(texts.toString(), texts.contains("Invoices") && texts.contains("invoice-march.pdf"));
        assertFalse(texts.toString(), texts.contains("holiday.jpg"));
    }

    private void signIn() throws Exception {
        String loginUrl = RoboGuice.getInjector(app).getInstance(ILoginSettings.class).getLoginUrl();
        String redirect = LoginHost.answer(loginUrl, StandInServerRule.USER, StandInServerRule.PASSWORD, LoginHost.Answer.GRANT);
        RoboGuice.getInjector(app).getInstance(LoginTokenResolver.class)
                .resolve(android.net.Uri.parse(redirect).getQueryParameter("code")).blockingFirst();
    }
}
