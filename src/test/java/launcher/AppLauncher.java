package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.StandInServer;

/**
 * The README's start command: runs the app under Robolectric with the stand-in server of stubs/.
 * The application is the manifest's; this class only does the host's part: it starts the launcher
 * activity, follows the activities the app starts, taps the welcome screen's login, answers the
 * login page with the stand-in's user, accepts the consent screen and goes on without camera upload
 * as a user would, and prints what each screen shows and writes a PNG of it to target/launcher/. It
 * ends once the main screen shows the files of the user's home folder.
 *
 * <p>Not a test: surefire runs it only when asked, e.g.
 * {@code mvn -B -o test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false}. Properties:
 * launcher.folder (the folder the server serves, /tmp/drive), launcher.user and
 * launcher.password (demo/demo).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private static final int MAX_SCREENS = 12;

    @Test
    public void start() throws Exception {
        Path folder = Paths.get(System.getProperty("launcher.folder", "/tmp/drive"));
        String user = System.getProperty("launcher.user", "demo");
        String password = System.getProperty("launcher.password", "demo");
        Files.createDirectories(folder);
        StandInServer server = startServer(folder, user, password);
        try {
            run(user, password, folder.resolve("root/users/" + user));
        } finally {
            server.stop();
        }
    }

    /** Waits while another run holds the port, as the tests' StandInServerRule does. */
    private static StandInServer startServer(Path folder, String user, String password) throws Exception {
        long giveUp = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                return new StandInServer(folder, 8089, user, password).start();
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > giveUp) throw e;
                Thread.sleep(200);
            }
        }
    }

    private void run(String user, String password, Path home) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppHost host = new AppHost();
        Activity screen = host.start(launch);
        Activity shown = null;
        int shownScreens = 0;
        for (int n = 1; screen != null && n <= MAX_SCREENS; n++) {
            String name = screen.getClass().getSimpleName();
            // The main screen in front, with no camera upload question asked over it.
            ShadowActivity.IntentForResult asked = shadowOf(screen).peekNextStartedActivityForResult();
            boolean end = name.equals("MainActivity") && !screen.isFinishing() && (asked == null
                    || !asked.intent.getComponent().getClassName().endsWith(".CameraUploadInterstitialActivity"));
            if (end) {
                Activity main = screen;
                AppHost.waitFor(() -> showsFiles(main, home));
            }
            // A screen that finishes as it starts is never drawn.
            if (screen != shown && !screen.isFinishing()) {
                show(++shownScreens, screen);
                shown = screen;
            }
            if (end) {
                System.out.println("The main screen shows the files of " + home);
                return;
            }
            if (name.equals("WelcomeActivity") && !screen.isFinishing()) {
                View login = screen.findViewById(screen.getResources().getIdentifier("btnLogin", "id", screen.getPackageName()));
                if (login != null) {
                    System.out.println("   welcome: log in");
                    login.performClick();
                    host.settle();
                }
            } else if (name.equals("LoginActivity") && !screen.isFinishing()) {
                String redirect = host.answerLogin(screen, user, password, LoginHost.Answer.GRANT);
                System.out.println("   login page answered as " + user + ": "
                        + (redirect == null ? "the page came back" : "redirect to the app's callback"));
            } else if (name.equals("CameraUploadInterstitialActivity") && !screen.isFinishing()) {
                System.out.println("   camera upload: continue without it");
                screen.findViewById(screen.getResources().getIdentifier("btnContinue", "id", screen.getPackageName())).performClick();
                host.settle();
            } else if (name.equals("DataProtectionActivity") && !screen.isFinishing()) {
                View accept = screen.findViewById(screen.getResources().getIdentifier("btnConfirm", "id", screen.getPackageName()));
                if (accept != null) {
                    System.out.println("   consent: accept");
                    accept.performClick();
                    host.settle();
                }
            }
            Activity next = host.follow();
            if (next == screen && !screen.isFinishing()) {
                break;
            }
            screen = next;
        }
        System.out.println("The app starts no further screen.");
    }

    /** Whether the screen shows the home folder's files (one of them at least, where it holds any). */
    private static boolean showsFiles(Activity screen, Path home) {
        try (Stream<Path> files = Files.list(home)) {
            List<String> names = files.map(p -> p.getFileName().toString()).collect(Collectors.toList());
            return names.isEmpty() || names.stream().anyMatch(AppHost.visibleTexts(screen)::contains);
        } catch (IOException e) {
            return false;
        }
    }

    private static void show(int n, Activity screen) {
        String name = screen.getClass().getSimpleName();
        System.out.println(String.format("== %d. %s", n, name));
        for (String text : AppHost.visibleTexts(screen)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        File png = new File("target/launcher", String.format("%02d-%s.png", n, name));
        if (AppHost.writePng(screen, png)) {
            System.out.println("   (" + png.getPath() + ")");
        }
    }
}
