/*
 * Support shared by the other tests: data() both starts the server and tells where its files live,
 * write() edits those files between launches, and until() is how tests wait for work finished off
 * the main thread.
 */
package com.syrinex.screen.record;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts stubs/server once per JVM on the port that R.string.base_url names, with a fresh copy of
 * its data, and runs the main looper until a condition holds.
 */
public final class TestServer {
    /**
     * The System property doubles as a once-per-JVM flag; it is set only after the server answers,
     * so a failed start is retried by the next call.
     */
    private static final String DATA = "stub.server.data";

    public static File data() throws Exception {
        if (System.getProperty(DATA) == null) {
            // The server runs on a temporary copy of stubs/server/data, so tests may overwrite
            // files without touching the checked-in data.
            Path dir = Files.createTempDirectory("stub-server");
            for (File f : new File("stubs/server/data").listFiles()) {
                Files.copy(f.toPath(), dir.resolve(f.getName()));
            }
            String java = System.getProperty("java.home") + "/bin/java";
            // Runs StubServer.java as a single-file source program on the current JVM with port
            // 8866 and the copy's directory, logging to target/stub-server.log.
            Process server = new ProcessBuilder(java, "stubs/server/StubServer.java", "8866", dir.toString())
                    .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            long end = System.currentTimeMillis() + 60000;
            // Polls every 200 ms until a TCP connect succeeds; past 60 s the last connect failure
            // is rethrown.
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", 8866)) {
                    break;
                } catch (Exception e) {
                    if (System.currentTimeMillis() > end) throw e;
                    Thread.sleep(200);
                }
            }
            System.setProperty(DATA, dir.toString());
        }
        return new File(System.getProperty(DATA));
    }

    public static void write(String name, String text) throws Exception {
        Files.write(new File(data(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A fresh EventBus for each test, as each test has a fresh Application. */
    public static void resetEventBus() throws Exception {
        java.lang.reflect.Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        // With defaultInstance null, the next EventBus.getDefault builds a new bus, so subscribers
        // registered in earlier tests are gone.
        field.set(null, null);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for 10 s at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round sleeps 20 ms of real time for background threads, then advances the
            // looper clock 100 ms; three rounds cover about 60 ms real and 300 ms of looper time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
