package com.belnonex.hidrive.views.entity_view.screen.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belnonex.hidrive.api.bll.search.SearchGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.views.entity_view.StandInSession;
import com.belnonex.hidrive.views.entity_view.screen.search.query.SearchQuery;
import com.belnonex.hidrive.views.entity_view.screen.search.query.Source;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import server.StandInServerRule;

/**
 * Search in my files: the search screen's gateway (as its view factory builds it) asks the server
 * for the pattern below the searched folder and hands back the matching files and folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void findsFilesAndFoldersByNameBelowTheSearchedFolder() throws Exception {
        // Path relative to the server folder; it serves both to place the files and as the search
        // source.
        String home = "root/users/" + StandInServerRule.USER;
        Path homeFolder = server.get().getFolder().resolve(home);
        Files.createDirectories(homeFolder.resolve("Reports 2024"));
        // This match sits in a subfolder, so the search must reach below the top level.
        Files.write(homeFolder.resolve("Reports 2024/q1-report.pdf"), new byte[]{1});
        Files.write(homeFolder.resolve("holiday.jpg"), new byte[]{2});
        // Capital letters here; the pattern "report" must still match it. holiday.jpg is the one
        // name that must not match.
        Files.write(homeFolder.resolve("annual REPORT.txt"), new byte[]{3});
        Application context = RuntimeEnvironment.getApplication();
        ApiClientWrapper apiClientWrapper = StandInSession.signIn(context, StandInServerRule.USER, StandInServerRule.PASSWORD);

        List<RemoteFileInfo> found = new SearchGatewayFactoryImpl(context, apiClientWrapper)
                .create(new SearchQuery(new Source(Source.Type.FILES, home), "report"))
                .execute()
                .blockingFirst()
                .getResult();

        // A TreeSet sorts in String order, where capitals come before lowercase, so "Reports 2024"
        // precedes "annual REPORT.txt"; any duplicate name would collapse into one.
        TreeSet<String> names = new TreeSet<>();
        for (RemoteFileInfo file : found) {
            names.add(file.getName());
        }
        // Compared in the TreeSet.toString form, with the brackets and comma-space separators.
        assertEquals("[Reports 2024, annual REPORT.txt, q1-report.pdf]", names.toString());
    }
}
