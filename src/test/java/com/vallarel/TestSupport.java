package com.vallarel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.sollario.contentserver.ContentServer;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.db.PSDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Starts the content server stand-in where the SDK setting points, and waits on the UI thread. */
public final class TestSupport {

    public static final int PORT = 8765;

    public static ContentServer startServer() throws IOException {
        return ContentServer.start(PORT, new File("stubs/content-server/data"));
    }

    /** Runs the main looper, moving its clock on, until the condition holds (20 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a database query off the UI thread, as Room asks. */
    public static <T> T query(Function<PSDatabase, T> query) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(() -> query.apply(ReaderManager.getInstance().getDatabase())).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            executor.shutdown();
        }
    }

    /** The RN events sent so far with this name, as their data's text. */
    public static List<String> rnEvents(String name) {
        ReactContext context = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        List<String> events = new ArrayList<>();
        for (ReactContext.EmittedEvent event : context.getEmittedEvents()) {
            if (event.getEventName().equals(name)) {
                events.add(String.valueOf(event.getData()));
            }
        }
        return events;
    }

    private TestSupport() {
    }
}
