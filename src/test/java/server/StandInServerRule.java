package server;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;
import java.net.BindException;

/**
 * Starts the stand-in server of stubs/ for a test on the port that the app's string resources name
 * (api_url and the OAuth URLs point at http://127.0.0.1:8089/), over a fresh folder, with the user
 * "demo" and the password "demo". While another run holds the port, it waits for it.
 */
public class StandInServerRule extends ExternalResource {

    public static final int PORT = 8089;
    public static final String USER = "demo";
    public static final String PASSWORD = "demo";

    private final TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        long giveUp = System.currentTimeMillis() + 180_000;
        while (server == null) {
            try {
                server = new StandInServer(folder.getRoot().toPath(), PORT, USER, PASSWORD).start();
            } catch (BindException e) {
                if (System.currentTimeMillis() > giveUp) throw e;
                Thread.sleep(200);
            }
        }
    }

    @Override
    protected void after() {
        if (server != null) server.stop();
        folder.delete();
    }

    public StandInServer get() {
        return server;
    }
}
