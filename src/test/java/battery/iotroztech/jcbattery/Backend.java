/*
 * Test helper shared by the Robolectric test classes. start launches stubs/backend.py as a child
 * process once per JVM, waits for its port, trusts the certificate it writes, and routes HTTP and
 * https through it with the JVM proxy properties. After that, online changes only the proxy port.
 * The other helpers run the main looper, read the shadowed application's queue of started intents,
 * and tap drawer items. Each test class must call start, as its @BeforeClass does, before any
 * screen makes a request.
 */
package battery.iotroztech.jcbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend stand-in of stubs/ once for the test JVM and points the app's HTTP and https
 * at it as a proxy, trusting its certificate, as the README's start command does; and drives the
 * app's screens the way a user does.
 */
final class Backend {
    /**
     * This path is passed to the backend process; quotes() reads back the lines found there.
     */
    static final File QUOTES = new File("target/quotes.jsonl");
    private static final File CERT = new File("target/backend-cert.pem");
    private static final File TRUST = new File("target/backend-trust.p12");

    private Backend() {
    }

    static synchronized void start() throws Exception {
        // backend.port is the last property start sets, so its presence means an earlier call
        // finished; later test classes in the same JVM reuse that backend.
        if (System.getProperty("backend.port") != null) {
            return;
        }
        String port;
        // Binding port 0 lets the OS pick a free port. The socket is closed again so the backend
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = "" + free.getLocalPort();
        }
        // Clears lines from an earlier run, so quotes() sees only what this run writes.
        Files.deleteIfExists(QUOTES.toPath());
        // The arguments are the port, the data file, the quotes file and the certificate path.
        // Both output streams go to target/backend.log.
        final Process process = new ProcessBuilder("python3", "stubs/backend.py", port,
                "stubs/data.json", QUOTES.getPath(), CERT.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        // Nothing else ends the child process, so it is destroyed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // A connect probe, retried every 50 ms. After 10 s the last IOException is rethrown
            // and start fails.
            try (Socket probe = new Socket("127.0.0.1", Integer.parseInt(port))) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        // An empty PKCS12 store that gets only the backend's certificate. The certificate file is
        // read only after the port answers.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        try (InputStream cert = new FileInputStream(CERT); OutputStream out = new FileOutputStream(TRUST)) {
            trust.setCertificateEntry("backend", CertificateFactory.getInstance("X.509").generateCertificate(cert));
            trust.store(out, "backend".toCharArray());
        }
        // Set before any app request. The default SSL context, built on first https use, then
        // trusts the backend's certificate.
        System.setProperty("javax.net.ssl.trustStore", TRUST.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("backend.port", port);
        // Completes the proxy settings with the backend's real port.
        online(true);
    }

    /** Puts the backend in reach, or out of it as with no network: its requests are refused. */
    static void online(boolean on) {
        String port = on ? System.getProperty("backend.port") : "1";
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", port);
    }

    /** Checks that the loading dialog is up, then waits for it to close. */
    static void dialogCloses() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the tap showed no dialog, so a branch that skips the dialog can't pass
        // as one that closed it.
        assertTrue(dialog.isShowing());
        waitFor(() -> !dialog.isShowing());
    }

    /** Runs the main looper, where Volley and Picasso answer, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances the main looper's clock 20 ms so posted Volley and Picasso callbacks run,
            // then sleeps 10 ms of real time so the network threads can progress. The 15 s limit
            // is real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Lets posted work, layout and animations run for a moment. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The next screen the app starts, waiting for it where a request comes first. */
    static Intent nextStarted() throws InterruptedException {
        // peek leaves the intent queued; getNextStartedActivity then takes it off, so each intent
        // is returned only once.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen that an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        assertNotNull(intent.getComponent());
        // Loads the activity class the intent names. The cast is unchecked, so a wrong T fails
        // only where the caller uses the result.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the screen visible, with this intent as
        // its getIntent().
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a drawer item. */
    static void tap(Activity screen, int itemId) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        // Runs the item's action through the menu, which reaches the activity's navigation
        // listener as a real tap would.
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    /** Taps a drawer item and opens the screen it starts. */
    static <T extends Activity> T follow(Activity screen, int itemId) throws Exception {
        tap(screen, itemId);
        return open(nextStarted());
    }

    /**
     * Taps each drawer item of a screen, {item id, screen it starts, extra, text in that extra},
     * and checks the screen that it starts and the drawer closing behind it.
     */
    static void checkDrawer(Activity screen, Object[][] items) throws InterruptedException {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        for (Object[] item : items) {
            // Opened without animation, so it is open at once. The close that the tap causes still
            // animates, and closed waits for it.
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            tap(screen, (Integer) item[0]);
            Intent next = nextStarted();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            // Two-element rows check only the started screen; four-element rows also check that
            // the named extra holds the text.
            if (item.length > 2) {
                assertTrue(next.getStringExtra((String) item[2]).contains((String) item[3]));
            }
            closed(drawer);
        }
    }

    /** Waits for the drawer to slide shut; nothing draws here, so the test drives its frames. */
    static void closed(DrawerLayout drawer) throws InterruptedException {
        waitFor(() -> {
            // Each call advances the drawer's settling animation one step. Without a frame loop,
            // the drawer would otherwise keep reporting itself open.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    static List<String> quotes() throws IOException {
        // Empty when the backend has not written the quotes file yet.
        return QUOTES.exists() ? Files.readAllLines(QUOTES.toPath()) : Collections.emptyList();
    }
}
