/*
 * Opens a.jpg from a folder of three square JPEGs, starts the slideshow from the viewer's more
 * menu, then moves the main looper's clock forward in set steps, checking the pager's current item
 * after each one. The first step is timed against time the menu tap has already idled, so the two
 * steps together reach just past one and then two slideshow intervals.
 */
package com.belnonex.hidrive.activity.pictureviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.SignedInApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.file.Path;
import java.time.Duration;

import launcher.AppHost;
import launcher.AppTestRunner;
import server.StandInServerRule;

/**
 * The picture viewer's slideshow: started from the viewer's "more" menu, it moves on to the next
 * picture of the folder each time its interval (PicturesViewerActivity.ANIMATION_TIMER_DURATION)
 * has passed on the main looper.
 */
@RunWith(AppTestRunner.class)
public class SlideshowTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void theSlideshowStartedFromTheMenuMovesOnAfterItsInterval() throws Exception {
        Path home = SignedInApp.home(server);
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            // All three are the same 20x20 size, so only the page index tells the pictures apart.
            RotateAndExifTest.writeJpeg(home.resolve(name).toFile(), 20, 20);
        }
        SignedInApp app = new SignedInApp();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        app.tap("a.jpg");
        Activity viewer = app.host.follow();
        app.host.settle();
        assertTrue(String.valueOf(viewer), viewer instanceof PicturesViewerActivity);
        ViewPager pager = AppHost.find(viewer.getWindow().getDecorView(), ViewPager.class);

        // The menu's tap settles the looper for 3 s: less than the interval.
        RotateAndExifTest.chooseFromMoreMenu(app, viewer, R.string.more_menu_start_slideshow);
        // Right after starting, the pager must still be on a.jpg at index 0.
        assertEquals(0, pager.getCurrentItem());

        // With an interval of D ms, 3000 ms have already passed, so this idles D − 2900 ms and
        // brings the total to D + 100. That is just past the first tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PicturesViewerActivity.ANIMATION_TIMER_DURATION - 3000 + 100));
        assertEquals(1, pager.getCurrentItem());
        // The current file's name must agree with index 1.
        assertEquals("b.jpg", ((PicturesViewerActivity) viewer).getCurrentFile().getName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PicturesViewerActivity.ANIMATION_TIMER_DURATION));
        // One more full interval brings the total to 2D + 100 ms and moves on to c.jpg at index 2.
        assertEquals(2, pager.getCurrentItem());
    }
}
