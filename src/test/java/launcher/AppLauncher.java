package launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import server.StandInServer;

/**
 * The README's start command: runs the app under Robolectric with the stand-in server of stubs/.
 * The application is the manifest's; this class only does the host's part: it starts the launcher
 * activity, follows the activities the app starts, taps the welcome screen's login, answers the
 * login page with the stand-in's user, accepts the consent screen as a user would, and prints what
 * each screen shows and writes a PNG of it to target/launcher/.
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
            run(user, password);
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

    private void run(String user, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppHost host = new AppHost();
        Activity screen = host.start(launch);
        Activity shown = null;
        for (int n = 1; screen != null && n <= MAX_SCREENS; n++) {
            if (screen != shown) {
                show(n, screen);
                shown = screen;
            }
            String name = screen.getClass().getSimpleName();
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
