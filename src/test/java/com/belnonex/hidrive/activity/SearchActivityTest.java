package com.belnonex.hidrive.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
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
 * lists the matching files and folders below the searched folder, and nothing else. Started from
 * the team folders tab's search item, it lists the matching files of the team folders (not of the
 * users' folders); the submitted pattern is offered in the history when the search screen opens
 * again, and a tap on it runs the search again.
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

    @Test
    public void fromTheTeamFoldersTabASearchListsTeamFolderFilesAndIsOfferedAgainFromTheHistory() throws Exception {
        Path root = server.get().getFolder().resolve("root");
        Files.write(Files.createDirectories(root.resolve("Projects/2025")).resolve("plan-may.txt"), new byte[]{1});
        Files.write(Files.createDirectories(root.resolve("Handbook")).resolve("rules.txt"), new byte[]{2});
        Files.write(SignedInApp.home(server).resolve("plan-private.txt"), new byte[]{3});
        SignedInApp signedIn = new SignedInApp();
        MainActivity main = signedIn.main;
        signedIn.host.settleDrawing();
        main.findViewById(R.id.ibMenu).performClick();
        signedIn.host.settleDrawing();
        MainScreenTaps.tap(main, "Team folders");
        signedIn.host.settleDrawing();

        Activity search = openSearch(signedIn, main);
        EditText input = search.findViewById(R.id.tvSearchInput);
        input.setText("plan");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity shown = search;
        // The typed pattern reaches the search after the screen's typing delay (half a second).
        AppHost.waitFor(() -> AppHost.visibleTexts(shown).contains("plan-may.txt"));
        List<String> texts = AppHost.visibleTexts(search);
        assertFalse(texts.toString(), texts.contains("plan-private.txt") || texts.contains("rules.txt"));

        search.onBackPressed();
        signedIn.host.follow();
        search = openSearch(signedIn, main);
        View history = search.findViewById(R.id.searchHistoryView);
        // The history is shown once the empty input has passed the typing delay.
        AppHost.waitFor(() -> MainScreenTaps.shows(history, "plan"));
        MainScreenTaps.tap(history, "plan");
        Activity again = search;
        AppHost.waitFor(() -> AppHost.visibleTexts(again).contains("plan-may.txt"));
    }

    private static Activity openSearch(SignedInApp signedIn, MainActivity main) {
        MainScreenTaps.barAction(main, ToolbarItemType.SEARCH, "Search");
        Activity search = signedIn.host.follow();
        assertTrue(String.valueOf(search), search instanceof SearchActivity);
        return search;
    }

    private void signIn() throws Exception {
        String loginUrl = RoboGuice.getInjector(app).getInstance(ILoginSettings.class).getLoginUrl();
        String redirect = LoginHost.answer(loginUrl, StandInServerRule.USER, StandInServerRule.PASSWORD, LoginHost.Answer.GRANT);
        RoboGuice.getInjector(app).getInstance(LoginTokenResolver.class)
                .resolve(android.net.Uri.parse(redirect).getQueryParameter("code")).blockingFirst();
    }
}
