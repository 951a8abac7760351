package com.belnonex.hidrive.views.entity_view.screen.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.paging.PagedList;

import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.api.bll.file.transformation.annotation.LocalToRemoteFilePath;
import com.belnonex.hidrive.core.annotations.screens.PagedRemoteFilesScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.db.query.query_builder_factory.RemoteFilesQueryBuilderFactory;
import com.belnonex.hidrive.entity_view.entity_gateway.remote.RemoteFilesGatewayFactory;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
import com.sellalin.zuzik.navigationview.file.PathUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.TestObserver;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The rules the FILES tab's listing rests on, through its view model as RemoteFilesViewFactory
 * builds it: the first load takes three pages from the server in the sort order the user chose,
 * and the range the list asks for when scrolled past them is added after them, in that order.
 */
@RunWith(AppTestRunner.class)
public class RemoteFilesPagingTest {

    private static final int FILES = 200;

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void pagesPastTheFirstLoadFollowInTheChosenOrder() throws Exception {
        Path home = SignedInApp.home(server);
        for (int i = 0; i < FILES; i++) {
            Files.write(home.resolve(name(i)), new byte[]{(byte) i});
        }
        // The user chose names from Z to A.
        PagedRemoteFilesViewModel model = signedInModel(SortType.NAME_DESC);
        TestObserver<PagedList<FileInfo>> lists = model.dataSourceObservable().blockingFirst().load().test();

        model.startLoadingItems();
        List<String> first = names(lists, 150);
        assertEquals(name(FILES - 1), first.get(0));
        assertEquals(name(FILES - 150), first.get(149));

        // Scrolled to the fourth page, the list asks for three pages from its start.
        model.loadRange(150, 150);
        List<String> all = names(lists, FILES);
        List<String> expected = new ArrayList<>();
        for (int i = FILES - 1; i >= 0; i--) {
            expected.add(name(i));
        }
        assertEquals(expected, all);
    }

    /**
     * System files hidden, as the setting is at first: the dot files the server lists first are
     * left out, and the range the list asks for when scrolled to the second page still reaches the
     * last file.
     */
    @Test
    public void withHiddenFilesLeftOutTheSecondPagesRangeReachesTheLastFile() throws Exception {
        Path home = SignedInApp.home(server);
        for (int i = 0; i < FILES; i++) {
            Files.write(home.resolve(name(i)), new byte[]{(byte) i});
        }
        for (int i = 0; i < 10; i++) {
            Files.write(home.resolve(".hidden" + i), new byte[]{(byte) i});
        }
        PagedRemoteFilesViewModel model = signedInModel(SortType.NAME_ASC);
        TestObserver<PagedList<FileInfo>> lists = model.dataSourceObservable().blockingFirst().load().test();

        // The first three pages from the server hold the ten dot files and 140 others.
        model.startLoadingItems();
        assertEquals(name(139), names(lists, 140).get(139));

        model.loadRange(50, 150);
        List<String> all = names(lists, FILES);
        assertEquals(name(FILES - 1), all.get(FILES - 1));
    }

    /** Signs in and builds the FILES tab's view model over the home folder, listed in the given order. */
    private static PagedRemoteFilesViewModel signedInModel(SortType sortType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedInApp.signIn(app);
        Injector injector = RoboGuice.getInjector(app);
        EntityViewDisplayParamsRepository displayParams = injector.getInstance(Key.get(
                new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {},
                PagedRemoteFilesScreen.class)).getEntityViewDisplayParamsRepository();
        displayParams.save(new EntityViewDisplayParams(DisplayMode.LIST, sortType));
        Transformation<String, String> toRemote = injector.getInstance(Key.get(
                new TypeLiteral<Transformation<String, String>>() {}, LocalToRemoteFilePath.class));
        return new PagedRemoteFilesViewModel(toRemote.transform(PathUtils.ROOT),
                RemoteFilesGatewayFactory.createForRemoteFiles(app, PathUtils.ROOT, toRemote),
                new RemoteFilesQueryBuilderFactory(), displayParams);
    }

    private static String name(int i) {
        return String.format("f%03d.txt", i);
    }

    /** The names the listing shows once it holds that many entries, each loaded as the list scrolls to it. */
    private static List<String> names(TestObserver<PagedList<FileInfo>> lists, int size) throws InterruptedException {
        long giveUp = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < giveUp) {
            shadowOf(Looper.getMainLooper()).idle();
            if (lists.valueCount() > 0) {
                PagedList<FileInfo> list = lists.values().get(lists.valueCount() - 1);
                if (list.size() == size) {
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        list.loadAround(i);
                        FileInfo item = list.get(i);
                        if (item == null) {
                            break;
                        }
                        names.add(item.getName());
                    }
                    if (names.size() == size) {
                        return names;
                    }
                }
            }
            Thread.sleep(20);
        }
        PagedList<FileInfo> last = lists.valueCount() == 0 ? null : lists.values().get(lists.valueCount() - 1);
        throw new AssertionError("the listing never held " + size + " entries: " + (last == null ? "none" : last.size() + " " + last.snapshot()));
    }
}
