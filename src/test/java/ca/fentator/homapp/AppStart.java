package ca.fentator.homapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import ca.fentator.homapp.managers.ApiManager;

import homapp.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * The app's start (the README's start command runs it): the backend stand-in on loopback, then the
 * app from its launcher intent under Robolectric, through the splash into the screen it opens.
 * Writes that screen's visible texts and a PNG of it under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static Backend backend;

    /** Starts the backend stand-in once, points the app's base URLs at it and returns it. */
    public static Backend startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
        }
        pointAppAt(backend.url());
        return backend;
    }

    private static void pointAppAt(String url) throws Exception {
        System.setProperty("homapp.server", url);
        // ApiManager reads the setting when it is built: build it again for this server.
        Field instance = ApiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Points the app at a server that drops every connection at once, and returns its count of connections. */
    public static AtomicInteger startDroppingServer() throws Exception {
        AtomicInteger connections = new AtomicInteger();
        pointAppAtLocalServer(app -> {
            try (Socket socket = app) {
                connections.incrementAndGet();
                socket.setSoLinger(true, 0);
            }
        });
        return connections;
    }

    /** Points the app through a relay to the backend that holds back each request containing the marker until the latch opens. */
    public static CountDownLatch startHoldingServer(String marker) throws Exception {
        int backendPort = URI.create(startBackend().url()).getPort();
        CountDownLatch release = new CountDownLatch(1);
        pointAppAtLocalServer(app -> {
            Socket backend = new Socket("127.0.0.1", backendPort);
            relay(app, backend, marker, release);
            relay(backend, app, null, release);
        });
        return release;
    }

    private interface ConnectionHandler {
        void handle(Socket app) throws IOException;
    }

    /** Points the app at a local server that hands each connection to the handler, on its accepting thread. */
    private static void pointAppAtLocalServer(ConnectionHandler handler) throws Exception {
        ServerSocket server = new ServerSocket(0);
        Thread accepting = new Thread(() -> {
            while (true) {
                try {
                    handler.handle(server.accept());
                } catch (IOException e) {
                    return;
                }
            }
        });
        accepting.setDaemon(true);
        accepting.start();
        pointAppAt("http://127.0.0.1:" + server.getLocalPort() + "/");
    }

    private static void relay(Socket from, Socket to, String marker, CountDownLatch release) {
        Thread copying = new Thread(() -> {
            byte[] buffer = new byte[65536];
            try (Socket out = to) {
                for (int n; (n = from.getInputStream().read(buffer)) > 0; ) {
                    if (marker != null && new String(buffer, 0, n, StandardCharsets.ISO_8859_1).contains(marker)) {
                        release.await();
                    }
                    out.getOutputStream().write(buffer, 0, n);
                }
            } catch (IOException | InterruptedException e) {
                // Either side closed: the other is closed with it.
            }
        });
        copying.setDaemon(true);
        copying.start();
    }

    /** Runs the main looper, with its clock, until the supplier gives a value. */
    public static <T> T runUntil(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper, with its clock, while the given real time passes. */
    public static void runFor(Duration time) throws InterruptedException {
        long end = System.nanoTime() + time.toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Launches the app from its launcher intent and returns the screen the splash opens. */
    public static Activity launch() throws Exception {
        startBackend();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        Intent next = runUntil(() -> shadowOf(splash).getNextStartedActivity());
        Activity main = Robolectric.buildActivity(activityClass(next), next).setup().get();
        runUntil(() -> main.getWindow().getDecorView().getWidth() > 0 ? main : null);
        return main;
    }

    /** Builds the screen that the given one started next, as the system would start it. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = runUntil(() -> shadowOf(from).getNextStartedActivity());
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    /** The first shown view under root whose text contains the given text, or null. */
    public static View withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the spinner's row showing the given text, as in its dropdown. */
    public static void pick(Spinner spinner, String text) {
        SpinnerAdapter rows = spinner.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (text.equals(rows.getItem(i))) {
                rows.getView(i, null, spinner).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Installs an email app that takes ACTION_SEND of the given type, as a share target. */
    public static void installEmailApp(String type) {
        ResolveInfo email = new ResolveInfo();
        email.activityInfo = new ActivityInfo();
        email.activityInfo.packageName = "com.android.email";
        email.activityInfo.name = "com.android.email.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), email);
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        File out = new File("target/start");
        out.mkdirs();
        StringBuilder texts = new StringBuilder(main.getClass().getName()).append('\n');
        collectTexts(main.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("-- dialog --\n");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        Files.write(new File(out, "screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.print(texts);
        backend.stop();
        backend = null;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
