package com.belnonex.hidrive.views.entity_view.screen.remote;

import static com.belnonex.hidrive.activity.MainScreenTaps.barAction;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.views.breadcrumbs.BreadcrumbsView;
import com.sellalin.zuzik.navigationview.viewpager.ViewPagerNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import launcher.AppHost;
import launcher.AppTestRunner;
import server.StandInServerRule;

/**
 * My files: signed in, the app opens the main screen on the FILES tab, which lists the folders and
 * files of the home folder that the server holds, a picture with its thumbnail from the server; a
 * swipe down lists what came to the server since; the toolbar switches the listing to a grid and
 * back; a folder opens with its breadcrumb, whose root leads back home. Started again while the
 * server can't be reached, the tab shows the last listing from the app's database.
 */
@RunWith(AppTestRunner.class)
public class FilesTabTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void theFilesTabListsTheHomeFolder() throws Exception {
        Path home = SignedInApp.home(server);
        Files.write(Files.createDirectories(home.resolve("Holidays")).resolve("beach.txt"), new byte[]{1});
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", home.resolve("album.jpg").toFile());

        SignedInApp signedIn = new SignedInApp();
        MainActivity main = signedIn.main;
        signedIn.host.settleDrawing();
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("Holidays") && texts.contains("album.jpg"));
        // The picture's row shows the bitmap the server's thumbnail call gave (the other rows
        // Picasso's placeholder).
        Drawable icon = ((ImageView) row(main, "album.jpg").findViewById(R.id.ivFileIcon)).getDrawable();
        assertEquals(String.valueOf(icon), BitmapDrawable.class, icon.getClass());

        // Pull to refresh: the swipe's listener, as the gesture ends in it.
        Files.write(home.resolve("added.txt"), new byte[]{2});
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(shown(main, SwipeRefreshLayout.class))).onRefresh();
        signedIn.host.settleDrawing();
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("added.txt"));

        // Grid and list: the toolbar offers the other of the two.
        RecyclerView list = shown(main, RecyclerView.class);
        barAction(main, ToolbarItemType.GRID_VIEW, "Grid view");
        signedIn.host.settleDrawing();
        assertTrue(String.valueOf(list.getLayoutManager()), list.getLayoutManager() instanceof GridLayoutManager);
        barAction(main, ToolbarItemType.LIST_VIEW, "List view");
        signedIn.host.settleDrawing();
        assertFalse(String.valueOf(list.getLayoutManager()), list.getLayoutManager() instanceof GridLayoutManager);

        // A folder opens with its breadcrumb; the root crumb goes back to the home folder.
        tap(main, "Holidays");
        signedIn.host.settleDrawing();
        assertTrue(currentPage(main).toString(), currentPage(main).contains("beach.txt"));
        BreadcrumbsView crumbs = shown(main, BreadcrumbsView.class);
        assertEquals(Arrays.asList("/", "\u203A", "/Holidays"), AppHost.visibleTexts(crumbs));
        tap(crumbs, "/");
        signedIn.host.settleDrawing();
        assertTrue(currentPage(main).toString(), currentPage(main).contains("added.txt"));
    }

    @Test
    public void startedWhileTheServerIsDownTheTabShowsTheLastListing() throws Exception {
        Path home = SignedInApp.home(server);
        Files.createDirectories(home.resolve("Holidays"));
        Files.write(home.resolve("notes.txt"), new byte[]{1, 2, 3});
        SignedInApp signedIn = new SignedInApp();
        signedIn.host.settleDrawing();

        try (ServerSocket down = serverDown()) {
            signedIn.host.start(signedIn.app.getPackageManager().getLaunchIntentForPackage(signedIn.app.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            signedIn.host.follow();
            MainActivity main = (MainActivity) signedIn.host.follow();
            signedIn.host.settleDrawing();
            List<String> texts = AppHost.visibleTexts(main);
            assertTrue(texts.toString(), texts.contains("Holidays") && texts.contains("notes.txt"));
        }
    }

    /**
     * The server goes down: its port stays taken (by a socket that drops each connection), so no
     * other server takes it meanwhile.
     */
    private ServerSocket serverDown() throws IOException {
        server.get().stop();
        ServerSocket down = new ServerSocket(StandInServerRule.PORT, 50, InetAddress.getLoopbackAddress());
        Thread dropping = new Thread(() -> {
            while (true) {
                try {
                    down.accept().close();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        dropping.setDaemon(true);
        dropping.start();
        return down;
    }

    /** The texts of the folder the FILES tab shows now. */
    private static List<String> currentPage(MainActivity main) {
        return AppHost.visibleTexts((View) shown(main, ViewPagerNavigationView.class).findCurrentView());
    }

    /** The listing's row that shows the name. */
    private static View row(MainActivity main, String name) {
        RecyclerView list = shown(main, RecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.visibleTexts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + name);
    }

    /** The view of the type that is on screen. */
    private static <T extends View> T shown(MainActivity main, Class<T> type) {
        T found = shown(main.getWindow().getDecorView(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " on screen");
        }
        return found;
    }

    private static <T extends View> T shown(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
