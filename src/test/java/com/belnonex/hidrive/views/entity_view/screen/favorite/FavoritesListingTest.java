/*
 * Checks the order in which the favourites tab lists stored favourites. The test writes three
 * files and a folder to the server's home folder and lists them through the API client from
 * StandInSession. It copies each listed file into a favourites row in an in-memory database. It
 * then loads the favourites through the tab's paged source, sorted by name ascending. The first
 * page must hold the folder first, then the files in name order regardless of case.
 */
package com.belnonex.hidrive.views.entity_view.screen.favorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.paging.PagedList;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.db.dal.RemoteFileDBInfo;
import com.belnonex.hidrive.db.query.FavoriteFilesQueryBuilder;
import com.belnonex.hidrive.db.room.HidriveDatabase;
import com.belnonex.hidrive.db.room.HidriveDatabaseFactory;
import com.belnonex.hidrive.db.room.data_source.FavoriteFileInfoDataSourceFactory;
import com.belnonex.hidrive.db.room.entity.favorite.FavoritesDao;
import com.belnonex.hidrive.db.room.repository.FavoritesFileInfoRepositoryImpl;
import com.belnonex.hidrive.views.entity_view.StandInSession;
import com.sellalin.zuzik.itemsview.gateway.null_objects.NullGateway;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import server.StandInServerRule;

/**
 * Favourites: files of a folder listed from the server are stored as favourites the way the
 * favourites controller stores them (a favourites row copied from each file), and the FAVORITES
 * tab's paged source lists them by name, folders first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoritesListingTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void favouritesAreListedByNameWithFoldersFirst() throws Exception {
        // The account's home path on the server; the same string addresses it on disk and in the
        // listing request.
        String home = "root/users/" + StandInServerRule.USER;
        Path homeFolder = server.get().getFolder().resolve(home);
        // Mixed-case names: expected [Zed, apple.txt, Banana.txt, cherry.txt], so the folder comes
        // before every file, and apple sorts before Banana, which plain code-point order would
        // reverse.
        Files.write(homeFolder.resolve("cherry.txt"), new byte[]{1});
        Files.createDirectories(homeFolder.resolve("Zed"));
        Files.write(homeFolder.resolve("Banana.txt"), new byte[]{2});
        Files.write(homeFolder.resolve("apple.txt"), new byte[]{3});
        Application context = RuntimeEnvironment.getApplication();
        ApiClientWrapper apiClientWrapper = StandInSession.signIn(context, StandInServerRule.USER, StandInServerRule.PASSWORD);
        // blockingFirst waits for the first listing result and takes its children.
        List<FileInfo> listed = new GetDirectoryGatewayFactoryImpl(apiClientWrapper).create(home, true)
                .execute().blockingFirst().getResult().getChilds();

        // In memory, so nothing persists past the test; it is closed at the end.
        HidriveDatabase database = new HidriveDatabaseFactory().createInMemoryDatabase(context);
        FavoritesDao dao = database.getFavoritesDao();
        List<RemoteFileDBInfo> rows = new ArrayList<>();
        for (FileInfo fileInfo : listed) {
            RemoteFileDBInfo row = new RemoteFileDBInfo();
            row.copyInfoFrom(fileInfo);
            rows.add(row);
        }
        // Marked in another order than the listing's, so the order shown is the query's own.
        Collections.reverse(rows);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // The insert runs off the test thread, since Room refuses queries on the main thread by
        // default; get() blocks until the rows are stored, so the query below sees them.
        worker.submit(() -> dao.create(rows.toArray(new RemoteFileDBInfo[0]))).get();

        TestObserver<PagedList<FileInfo>> pages = new PagedDataSource<>(
                new FavoriteFileInfoDataSourceFactory(new FavoritesFileInfoRepositoryImpl(dao),
                        new FavoriteFilesQueryBuilder(SortType.NAME_ASC)),
                50, NullGateway.<List<FileInfo>>getInstance(), Observable.never()).load().test();
        // Polls for up to 10 seconds, idling the main looper each round so the paged list can be
        // delivered; if none arrives, values().get(0) below throws.
        long giveUp = System.currentTimeMillis() + 10_000;
        while (pages.valueCount() == 0 && System.currentTimeMillis() < giveUp) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        List<String> names = new ArrayList<>();
        for (FileInfo favourite : pages.values().get(0)) {
            names.add(favourite.getName());
        }
        assertEquals("[Zed, apple.txt, Banana.txt, cherry.txt]", names.toString());
        // Stops the worker thread and closes the database.
        worker.shutdown();
        database.close();
    }
}
